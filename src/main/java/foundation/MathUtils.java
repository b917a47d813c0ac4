/*
 * Builds straight-line interpolations between start and end values, plus a square root that keeps
 * the sign of its input. intervalVector and the three-argument intervalCoordinates each return a
 * whole series of intervals + 2 frames, with start first and end last. The two other
 * intervalCoordinates overloads compute a single frame, either from deltas the caller supplies or
 * from start and end. None of the methods shares state with another.
 */
package foundation;

/**
 * Math Utilities
 *
 */
public class MathUtils {

    /**
     * Similar to the normal Sqrt, but won't kick back error on negative.
     * Returns the square root of the negated value, with a negative sign.
     * Returns 0 for 0.
     */
    public double sqrtt(double num) {

        if (num < 0) {
            // A negative input takes the root of its magnitude and then restores the sign, so -9
            // gives -3.
            return (-1.00 * Math.sqrt(-1 * num));
        } else if (num == 0) {
            return 0.0;
        }
        return Math.sqrt(num);
    }

    /*
     * Returns the start vector, the interval steps and the end vector.
     */
    public double[][] intervalVector(double[] start, double[] end, int intervals)
            throws NumberFormatException {

        if (start.length != end.length) { throw new NumberFormatException("Invalid Data - start and end arrays not the same size."); }

        // Rows 0 and intervals + 1 hold start and end, and the rows between are evenly spaced. For
        // example, start 0, end 10 and intervals 4 give a step of 2 and the rows 0, 2, 4, 6, 8,
        // 10.
        double[][] series = new double[intervals + 2][start.length];
        double[] delta = new double[start.length];

        for (int i = 0; i < start.length; i++) {
            delta[i] = (end[i] - start[i]) / (intervals + 1);
        }

        for (int i = 0; i < start.length; i++) {
            series[0][i] = start[i];
            series[intervals + 1][i] = end[i];
        }

        for (int t = 1; t <= intervals; t++) {
            for (int i = 0; i < start.length; i++) {
                series[t][i] = start[i] + (t * delta[i]);
            }
        }

        return series;
    }

    /**
     * Returns the coordinates for an interval.
     * @throws NumberFormatException
     */
    public double[][] intervalCoordinates(double[][] start, int interval, double[][] delta)
            throws NumberFormatException {

        if (start.length != delta.length) { throw new NumberFormatException("Invalid Matrixes - start and delta are not the same size."); }

        // Only the first three entries of each row are read, so every row of start and delta needs
        // at least three. Interval 0 gives a new array holding copies of the start values.
        double[][] iCrd = new double[start.length][3];

        for (int i = 0; i < start.length; i++) {
            for (int j = 0; j < 3; j++) {
                iCrd[i][j] = (start[i][j] + (delta[i][j] * interval));
            }
        }

        return iCrd;
    }

    /**
     * Returns the coordinates for one interval between start and end.
     * @throws NumberFormatException
     */
    public double[][] intervalCoordinates(double[][] start, double[][] end, int interval,
            int intervals) throws NumberFormatException {

        if (start.length != end.length) { throw new NumberFormatException("Invalid Matrixes - start and end are not the same size."); }

        double[][] delta = new double[start.length][3];
        double[][] iCrd = new double[start.length][3];

        // At either end the caller's own array is returned rather than a new one, so changing the
        // result also changes start or end.
        if (interval == 0) {
            return start;
        } else if (interval == (intervals + 2)) {
            return end;
        }

        for (int i = 0; i < start.length; i++) {

            // The step divides by intervals + 2, so interval ranges from 0 to intervals + 2. For
            // example, start 0, end 10, intervals 3 and interval 1 give 2.
            delta[i][0] = (end[i][0] - start[i][0]) / (intervals + 2);
            delta[i][1] = (end[i][1] - start[i][1]) / (intervals + 2);
            delta[i][2] = (end[i][2] - start[i][2]) / (intervals + 2);
        }

        for (int i = 0; i < start.length; i++) {
            for (int j = 0; j < 3; j++) {
                iCrd[i][j] = (start[i][j] + (delta[i][j] * interval));
            }
        }

        return iCrd;
    }

    /**
     * Returns the interval steps between the start and end coordinates.
     * @throws NumberFormatException
     */
    public double[][][] intervalCoordinates(double[][] start, double[][] end, int intervals)
            throws NumberFormatException {

        if (start.length != end.length) { throw new NumberFormatException("Invalid Matrixes - start and end are not the same size."); }

        double[][][] series = new double[intervals + 2][start.length][3];
        double[][] delta = new double[start.length][3];

        for (int i = 0; i < start.length; i++) {

            // Dividing by intervals + 1 makes the last computed step land on end; that row is
            // still copied straight from end, so float rounding cannot shift it.
            delta[i][0] = (end[i][0] - start[i][0]) / (intervals + 1);
            delta[i][1] = (end[i][1] - start[i][1]) / (intervals + 1);
            delta[i][2] = (end[i][2] - start[i][2]) / (intervals + 1);
        }

        for (int i = 0; i < start.length; i++) {
            for (int j = 0; j < 3; j++) {
                series[0][i][j] = start[i][j];
                series[intervals + 1][i][j] = end[i][j];
            }
        }

        for (int t = 1; t <= intervals; t++) {
            for (int i = 0; i < start.length; i++) {
                for (int j = 0; j < 3; j++) {
                    series[t][i][j] = start[i][j] + (t * delta[i][j]);
                }
            }
        }

        return series;
    }
}
