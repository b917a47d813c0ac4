/*
 * Checks MatrixUtils and MathUtils against small hand-worked matrices: degree sums, shape
 * predicates, scaling, products, double centring, signed roots and evenly spaced interpolation.
 * Each error case here expects NumberFormatException, whether for mismatched sizes or for a matrix
 * with nothing to scale by.
 */
package foundation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** MatrixUtils and MathUtils. */
class MatrixMathTest {

    private final MatrixUtils mu = new MatrixUtils();
    private final MathUtils math = new MathUtils();

    /**
     * Shared with NetMXTest through a static import; the row counts must match before each row is
     * compared within delta.
     */
    static void assertRows(double[][] expected, double[][] actual, double delta) {
        assertEquals(expected.length, actual.length, "rows");
        for (int i = 0; i < expected.length; i++) assertArrayEquals(expected[i], actual[i], delta, "row " + i);
    }

    @Test
    void degreeCentralityBinaryAndWeighted() {
        double[][] m = {{0, 2, 0}, {1, 0, 3}, {0, -1, 0}};
        // Each row is {out, in}: weighted, the row sum and the column sum, so row 1 gives 1 + 3 =
        // 4 and column 1 gives 2 - 1 = 1; binary adds the sign of each entry instead, so column 1
        // gives 1 - 1 = 0.
        assertRows(new double[][] {{1, 1}, {2, 0}, {-1, 1}}, mu.degreeCentrality(m, true), 0);
        assertRows(new double[][] {{2, 1}, {4, 1}, {-1, 3}}, mu.degreeCentrality(m, false), 0);
    }

    @Test
    void shapeChecks() {
        assertTrue(mu.isSquare(new double[][] {{1, 2}, {3, 4}}));
        assertFalse(mu.isSquare(new double[][] {{1, 2}, {3}}));
        assertTrue(mu.isBinary(new double[][] {{0, 1}, {1, 1}}));
        assertFalse(mu.isBinary(new double[][] {{0, 1}, {2, 0}}));
        assertTrue(mu.isSymmetrical(new double[][] {{0, 5}, {5, 1}}));
        assertFalse(mu.isSymmetrical(new double[][] {{0, 5}, {4, 1}}));
    }

    @Test
    void normalizeScalesToTheLargestAbsoluteValue() {
        double[][] m = {{0, 2}, {-4, 1}};
        // The largest absolute value, 4, maps to 10, so every entry is multiplied by 2.5: -4
        // becomes -10 and 1 becomes 2.5.
        assertRows(new double[][] {{0, 5}, {-10, 2.5}}, mu.normalize(10, m), 1e-12);
        assertThrows(NumberFormatException.class, () -> mu.normalize(10, new double[][] {{0, 0}, {0, 0}}));
    }

    @Test
    void matrixMultAndItsSizeError() {
        // A 2x3 times a 3x2 gives 2x2; the first entry is 1*7 + 2*9 + 3*11 = 58.
        assertRows(new double[][] {{58, 64}, {139, 154}},
                mu.matrixMult(new double[][] {{1, 2, 3}, {4, 5, 6}}, new double[][] {{7, 8}, {9, 10}, {11, 12}}), 0);
        assertThrows(NumberFormatException.class, () -> mu.matrixMult(new double[][] {{1, 2}}, new double[][] {{1, 2}}));
    }

    @Test
    void scalarProductMatrixOfPointsOnALine() {
        // points 0, 1 and 3 on a line; centred at 4/3
        double[][] b = mu.toScalarProductMatrix(new double[][] {{0, 1, 3}, {1, 0, 2}, {3, 2, 0}});
        // Each entry is the product of two centred positions, -4/3, -1/3 and 5/3; for example
        // (-4/3) * (5/3) = -20/9.
        assertRows(new double[][] {{16 / 9.0, 4 / 9.0, -20 / 9.0}, {4 / 9.0, 1 / 9.0, -5 / 9.0}, {-20 / 9.0, -5 / 9.0, 25 / 9.0}}, b, 1e-12);
    }

    @Test
    void sqrttKeepsTheSign() {
        assertEquals(-2.0, math.sqrtt(-4));
        assertEquals(0.0, math.sqrtt(0));
        assertEquals(3.0, math.sqrtt(9));
    }

    @Test
    void intervalSeries() {
        // Three points between the ends give five rows, each a quarter of the span apart: (4, 8) /
        // 4 = (1, 2).
        assertRows(new double[][] {{0, 0}, {1, 2}, {2, 4}, {3, 6}, {4, 8}}, math.intervalVector(new double[] {0, 0}, new double[] {4, 8}, 3), 1e-12);
        assertThrows(NumberFormatException.class, () -> math.intervalVector(new double[] {0}, new double[] {1, 2}, 2));

        double[][] start = {{0, 0, 0}, {1, 1, 1}};
        double[][] end = {{5, 10, -5}, {1, 1, 1}};
        // Start plus three times the per-row step: (0, 0, 0) + 3 * (1, 2, 3) = (3, 6, 9), and the
        // second row stays at 1.
        assertRows(new double[][] {{3, 6, 9}, {1, 1, 1}}, math.intervalCoordinates(start, 3, new double[][] {{1, 2, 3}, {0, 0, 0}}), 1e-12);

        assertRows(start, math.intervalCoordinates(start, end, 0, 3), 0);
        assertRows(end, math.intervalCoordinates(start, end, 5, 3), 0);
        // This overload splits the span into fifths: step 2 gives (5, 10, -5) * 2/5 = (2, 4, -2),
        // and step 5 reaches the end.
        assertRows(new double[][] {{2, 4, -2}, {1, 1, 1}}, math.intervalCoordinates(start, end, 2, 3), 1e-12);

        double[][][] series = math.intervalCoordinates(start, end, 3);
        assertEquals(5, series.length);
        assertRows(start, series[0], 0);
        // The full series uses quarters instead, so frame 1 is (5, 10, -5) / 4 and frame 3 is
        // three quarters of the span.
        assertRows(new double[][] {{1.25, 2.5, -1.25}, {1, 1, 1}}, series[1], 1e-12);
        assertRows(new double[][] {{3.75, 7.5, -3.75}, {1, 1, 1}}, series[3], 1e-12);
        assertRows(end, series[4], 0);
        assertThrows(NumberFormatException.class, () -> math.intervalCoordinates(start, new double[1][3], 3));
    }
}
