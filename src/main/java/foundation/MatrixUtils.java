package foundation;

/**
 * Mathematical matrix utility class.
 *
 */
public class MatrixUtils {

    /**
     * The degree statistic measues the number of connections avaliable to some
     * particular node in the network. If the social network is undirected (disignated
     * by having a IsSymmetrical matrix), this measure can be calcualted as the sum
     * of either the columns or rows.
     *
     * @param Matrix - a square symmetrical, or asymmetrical matrix
     * representing 1 mode network connections. For each node i,
     * d[i][0] is the sum of row i and d[i][1] the sum of column i.
     *
     * @param binary - this model is after non-strength or non-weighted data. Turning
     * this "on" will clip anything bigger then zero to a one value.
     *
     */
    public double[][] degreeCentrality(double[][] Matrix, boolean binary) {

        // The result has as many rows as the larger dimension, so column sums fit for wide
        // matrices; a tall matrix with short rows still indexes by j.
        int mSize = Matrix.length;

        if (Matrix[0].length > mSize) { mSize = Matrix[0].length; }

        double[][] bd = new double[mSize][2];

        for (int i = 0; i < Matrix.length; i++) {
            for (int j = 0; j < Matrix[i].length; j++) {
                // With binary set, negative and zero values fall to the else branch and are added
                // as they are.
                if (binary && Matrix[i][j] > 0) {
                    bd[i][0] = bd[i][0] + 1;
                    bd[j][1] = bd[j][1] + 1;
                } else {
                    bd[i][0] = bd[i][0] + Matrix[i][j];
                    bd[j][1] = bd[j][1] + Matrix[i][j];
                }
            }
        }
        return bd;
    }

    /**
     * Proofs that every row has as many columns as the matrix has rows.
     */
    public boolean isSquare(double[][] Matrix) {

        int ii = Matrix.length;

        for (int i = 0; i < Matrix.length; i++) {
            if (Matrix[i].length != ii) { return false; }
        }
        return true;
    }

    /**
     * Proofs that the matrix is binary (zero or one values).
     * @param Matrix, the matrix to proof
     */
    public boolean isBinary(double[][] Matrix) {

        // Assumes a square matrix; a row longer than the matrix count fails on Matrix[j].
        for (int i = 0; i < Matrix.length; i++) {

            if ((Matrix[i][i] != 0) && (Matrix[i][i] != 1)) { return false; }

            for (int j = (i + 1); j < Matrix[i].length; j++) {

                if ((Matrix[i][j] != 0) && (Matrix[i][j] != 1)) { return false; }
                if ((Matrix[j][i] != 0) && (Matrix[j][i] != 1)) { return false; }
            }
        }
        return true;
    }

    /**
     * Checks that the matrix is square and symmetrical across its main diagonal.
     */
    public boolean isSymmetrical(double[][] Matrix) {

        int ii = Matrix.length;

        for (int i = 0; i < Matrix.length; i++) {

            if (Matrix[i].length != ii) { return false; }

            for (int j = (i + 1); j < Matrix.length; j++) {
                if (Matrix[i][j] != Matrix[j][i]) { return false; }
            }
        }
        return true;
    }

    /**
     * Normalizes the matrix to the selected value. For Example if the normilization
     * value is 10, the output matrix contains none zero values between -10 and 10.
     */
    public double[][] normalize(double norm, double[][] Matrix)
        throws NumberFormatException {

        // Scales in place by norm / max of the absolute values and returns the same array.
        // Example: norm 10, max 4 gives mult 2.5.
        if (norm == 0.00) {	throw new NumberFormatException("Invalid Normalization Value (0.00)."); }

        double max = 0.00;

        for (int i = 0; i < Matrix.length; i++) {

            if (Math.abs(Matrix[i][i]) > max) { max = Math.abs(Matrix[i][i]); }

            for (int j = (i + 1); j < Matrix[i].length; j++) {

                if (Math.abs(Matrix[i][j]) > max) { max = Math.abs(Matrix[i][j]); }
                if (Math.abs(Matrix[j][i]) > max) { max = Math.abs(Matrix[j][i]); }
            }
        }

        if (max == 0.00) { throw new NumberFormatException("Invalid Matrix - All Zero Values");	}

        double mult = norm / max;

        for (int i = 0; i < Matrix.length; i++) {

            Matrix[i][i] = Matrix[i][i] * mult;

            for (int j = (i + 1); j < Matrix[i].length; j++) {

                Matrix[i][j] = Matrix[i][j] * mult;
                Matrix[j][i] = Matrix[j][i] * mult;
            }
        }

        return Matrix;
    }

    /**
     * Returns the highest absolute value of the matrix cells.
     */
    public double findAbsMax(double[][] mx) {

        double max = 0.00;

        for (int i = 0; i < mx.length; i++) {

            if (Math.abs(mx[i][i]) > max) { max = Math.abs(mx[i][i]); }

            // Uses mx.length for columns, so only the square part is read.
            for (int j = (i + 1); j < mx.length; j++) {

                if (Math.abs(mx[i][j]) > max) { max = Math.abs(mx[i][j]); }
                if (Math.abs(mx[j][i]) > max) { max = Math.abs(mx[j][i]); }
            }
        }

        return max;
    }

    /**
     * Returns the result of matrix multiplication between a and b.
     * Matrix_c = Matrixa * Matrixb
     * @param a - NxM Matrix
     * @param b - MxK Matrix
     * @throws NumberFormatException
     */
    public double[][] matrixMult(double[][] a, double[][] b) throws NumberFormatException {

        int rowsA = a.length;
        int columnsA = a[0].length; // must match rows in B
        int rowsB = b.length;
        int columnsB = b[0].length;
        double[][] c = null;

        // Needs a non-empty a and b; otherwise a[0] throws.
        if (columnsA == rowsB) {

            c = new double[rowsA][columnsB];

            for(int i = 0; i < rowsA; i++) {
                for (int j = 0; j < columnsB; j++) {

                    c[i][j] = 0;
                    for(int k = 0; k < columnsA; k++) {
                        c[i][j] = c[i][j] + (a[i][k] * b[k][j]);
                    }
                }
            }
            return c;
        }
        else {
            throw new NumberFormatException("Invalid Matrix Multiplication - Matrixes must be NxM and MxN.");
        }
    }

    /**
     * Turns a square distance matrix into a double-centered scalar product matrix:
     * each cell becomes -1/2 * (d[i][j]^2 - rowMean[i] - rowMean[j] + grandMean),
     * using the means of the squared values.
     */
    public double[][] toScalarProductMatrix(double[][] Matrix) {

        double[] rSum  = new double[Matrix.length]; // Row Sums [r]
        double CrSum = 0.00;                        // Sum of All Row Sums

        // Squares each pair once from the upper triangle and adds both mirrored cells, so an
        // asymmetric matrix still gives full row sums of squares.
        for (int i = 0; i < Matrix.length; i++) {
            for (int j = i; j < Matrix.length; j++) {

                rSum[i]  = rSum[i]  + Math.pow(Matrix[i][j], 2.00);

                if (j != i) {
                    rSum[j]  = rSum[j]  + Math.pow(Matrix[j][i], 2.00);
                }
            }

            // row i is complete here, turn its sum into the mean
            rSum[i]  = (rSum[i] / Matrix.length);
            // Adds the row sum back, so after division by n^2 CrSum is the grand mean of the
            // squares.
            CrSum = CrSum + (rSum[i]  * Matrix.length);
        }

        CrSum = CrSum / Math.pow(Matrix.length, 2.00);

        double[][] spMatrix = new double[Matrix.length][Matrix.length];

        for (int i = 0; i < Matrix.length; i++) {

            // The diagonal uses 2 * rSum[i] because both row and column means are that row.
            spMatrix[i][i] = -1 *
                            ((Math.pow(Matrix[i][i], 2.00) - (2 * rSum[i]) + CrSum ) / 2);

            for (int j = (i + 1); j < Matrix.length; j++) {
                spMatrix[i][j] = -1 *


                ((Math.pow(Matrix[i][j], 2.00)
                        - rSum[i] - rSum[j] + CrSum ) / 2);

                spMatrix[j][i] = -1 *
                                ((Math.pow(Matrix[j][i], 2.00)
                        - rSum[j] - rSum[i] + CrSum ) / 2);

            }
        }

        return spMatrix;
    }
}
