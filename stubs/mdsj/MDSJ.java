/*
 * STAND-IN for mdsj.MDSJ, the classical multidimensional scaling library that
 * foundation.CoordinateUtils calls and that no reachable registry serves. Only the one call the
 * project makes, cmds(D, X), is here; the eigen-decomposition is handed to commons-math3.
 */
package mdsj;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;

public class MDSJ {

    /**
     * Classical (Torgerson) scaling of the n x n distance matrix D into X, which has X.length
     * rows (dimensions) of n columns. Row k of X is sqrt(max(eigenvalue k, 0)) times eigenvector
     * k of the double-centred squared distances, largest eigenvalue first. The diagonal of D is
     * read as 0.
     */
    public static void cmds(double[][] D, double[][] X) {

        int n = D.length;
        double[][] B = new double[n][n];
        double[] rowMean = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // the mean of both directions, so an asymmetric matrix still works; a point's
                // distance to itself is 0 whatever the diagonal holds
                double d = (i == j) ? 0 : (D[i][j] + D[j][i]) / 2;
                B[i][j] = d * d;
                rowMean[i] += B[i][j] / n;
            }
            mean += rowMean[i] / n;
        }
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                B[i][j] = -0.5 * (B[i][j] - rowMean[i] - rowMean[j] + mean);
            }
        }

        EigenDecomposition ed = new EigenDecomposition(new Array2DRowRealMatrix(B, false));
        double[] values = ed.getRealEigenvalues();
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
        }
        java.util.Arrays.sort(order, (a, b) -> Double.compare(values[b], values[a]));

        for (int k = 0; k < X.length; k++) {
            for (int i = 0; i < X[k].length; i++) {
                X[k][i] = 0;
            }
            if (k >= n) {
                continue;
            }
            double scale = Math.sqrt(Math.max(values[order[k]], 0));
            double[] vector = ed.getEigenvector(order[k]).toArray();
            for (int i = 0; i < n && i < X[k].length; i++) {
                X[k][i] = scale * vector[i];
            }
        }
    }
}
