/*
 * Checks SquareMatrix against hand-computed results for type checks, strength and distance
 * conversions, coordinate generation and rotation. The coordinate tests take POINTS, a five-point
 * 3-D layout, turn it into its Euclidean distance matrix with distances, and expect the generated
 * coordinates to reproduce that matrix. The Woelfel test also checks the eigenvalues against the
 * trace of the scalar-product matrix from MatrixUtils. The rotation test rotates POINTS by 30
 * degrees and expects rotateTo, and CoordinateUtils.rotateV directly, to bring the copy back.
 */
package foundation;

import static foundation.MatrixMathTest.assertRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.DataFormatException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SquareMatrix and CoordinateUtils: conversions, coordinates, eigenvalues and rotation. */
class SquareMatrixTest {

    /** A known 3-D configuration. */
    static final double[][] POINTS = {{0, 0, 0}, {3, 0, 0}, {0, 4, 0}, {0, 0, 2}, {1, 1, 1}};

    /**
     * Builds the full symmetric matrix of Euclidean distances; the diagonal is 0, and any number
     * of columns works.
     */
    static double[][] distances(double[][] p) {
        double[][] d = new double[p.length][p.length];
        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                double s = 0;
                for (int k = 0; k < p[i].length; k++) s += Math.pow(p[i][k] - p[j][k], 2);
                d[i][j] = Math.sqrt(s);
            }
        }
        return d;
    }

    @Test
    void typeAndShapeChecks() {
        // The first call expects DataFormatException for a matrix typed "Similarity"; the second
        // expects NumberFormatException for a ragged 2x1 shape.
        assertThrows(DataFormatException.class, () -> new SquareMatrix(new double[][] {{0}}, "Similarity"));
        assertThrows(NumberFormatException.class, () -> new SquareMatrix(new double[][] {{0, 1}, {1}}, "Distance"));
    }

    @Test
    void conversionsBetweenStrengthAndDistance() throws Exception {
        SquareMatrix d = new SquareMatrix(new double[][] {{0, 3}, {1, 0}}, "Distance");
        // From {{0,3},{1,0}} each entry becomes the largest value, 3, minus itself: 3-0=3, 3-3=0,
        // 3-1=2, 3-0=3.
        d.toStrength();
        assertRows(new double[][] {{3, 0}, {2, 3}}, d.getMX(), 0);
        // A second call on a matrix already holding strengths leaves it unchanged.
        d.toStrength();
        assertRows(new double[][] {{3, 0}, {2, 3}}, d.getMX(), 0);

        SquareMatrix s = new SquareMatrix(new double[][] {{5, 2}, {4, 5}}, "Strength");
        // The same subtraction from the largest value, 5, gives 5-5=0, 5-2=3, 5-4=1 and 5-5=0.
        s.toDistance();
        assertRows(new double[][] {{0, 3}, {1, 0}}, s.getMX(), 0);

        SquareMatrix se = new SquareMatrix(new double[][] {{0, 1}, {1, 0}}, "Strength");
        // The expected result here is the 2x2 matrix with 2 off the diagonal.
        se.toSEDistance();
        assertRows(new double[][] {{0, 2}, {2, 0}}, se.getMX(), 1e-12);
    }

    @Test
    void mdsjCoordinatesReproduceTheDistances() throws Exception {
        double[][] d = distances(POINTS);
        SquareMatrix m = new SquareMatrix(distances(POINTS), "Distance");
        // Without an argument, one coordinate column is produced per point, five here.
        m.mdsjCoordinates();
        assertEquals(POINTS.length, m.getCoords()[0].length, "one dimension per point");
        assertRows(d, distances(m.getCoords()), 1e-9);
        // Three dimensions still reproduce the distances exactly because POINTS is 3-D.
        m.mdsjCoordinates(3);
        assertRows(d, distances(m.getCoords()), 1e-9);
    }

    @Test
    void woelfelCoordinatesEigenvaluesAndVariance() throws Exception {
        double[][] d = distances(POINTS);
        SquareMatrix m = new SquareMatrix(distances(POINTS), "Distance");
        double trace = 0;
        // The trace of the scalar-product matrix should equal the sum of all eigenvalues, which is
        // checked below.
        double[][] b = new MatrixUtils().toScalarProductMatrix(d);
        for (int i = 0; i < b.length; i++) trace += b[i][i];

        m.woelfelCoordinates(1e-12, 100000);
        assertRows(d, distances(m.getCoords()), 1e-8);
        double[] ev = m.getEigenValues();
        assertTrue(ev[0] >= ev[1] && ev[1] >= ev[2] && ev[2] > 0, "sorted, three positive");
        // Five points in three dimensions leave the fourth eigenvalue at zero.
        assertEquals(0, ev[3], 1e-8);
        assertEquals(trace, ev[0] + ev[1] + ev[2] + ev[3] + ev[4], 1e-8);
        double[][] variance = m.getWoelfelVariance();
        // The first variance entry is the first eigenvalue's share of the trace; the three shares
        // sum to 1.
        assertEquals(ev[0] / trace, variance[0][0], 1e-8);
        assertEquals(1, variance[0][0] + variance[1][0] + variance[2][0], 1e-8);
        assertEquals(5, m.getIterations().length);
    }

    @Test
    void rotateToBringsARotatedCopyBackAndWritesTheSeries(@TempDir Path dir) throws Exception {
        // The rotation is 30 degrees in the x-z plane, with y unchanged.
        double t = Math.toRadians(30);
        double[][] rotated = new double[POINTS.length][];
        for (int i = 0; i < POINTS.length; i++) {
            double[] p = POINTS[i];
            rotated[i] = new double[] {p[0] * Math.cos(t) - p[2] * Math.sin(t), p[1], p[0] * Math.sin(t) + p[2] * Math.cos(t)};
        }
        File series = dir.resolve("series.txt").toFile();
        SquareMatrix m = new SquareMatrix();
        m.setCoords(rotated);
        // Rotates the coordinates toward POINTS and writes each step's coordinates to the series
        // file.
        m.rotateTo(POINTS, 5000, series.getPath());
        assertRows(POINTS, m.getCoords(), 1e-3);

        List<String> lines = Files.readAllLines(series.toPath());
        // The series starts with a "Step 0" header followed by rows of three tab-separated values.
        assertEquals("Step 0", lines.get(0));
        assertEquals(3, lines.get(1).split("\t").length);
        assertTrue(lines.contains("Step 1"));

        // A single row with two columns is expected to be rejected.
        m.setCoords(new double[][] {{1, 2}});
        assertThrows(NumberFormatException.class, () -> m.rotateTo(POINTS, 10, ""));

        // CoordinateUtils.rotateV itself takes more than three columns and rotates the first three
        double[][] wideTarget = new double[POINTS.length][];
        // The fourth columns differ on purpose, 9 against 7, so the comparison shows only the
        // first three columns are used.
        double[][] wideRotated = new double[POINTS.length][];
        for (int i = 0; i < POINTS.length; i++) {
            wideTarget[i] = new double[] {POINTS[i][0], POINTS[i][1], POINTS[i][2], 9};
            wideRotated[i] = new double[] {rotated[i][0], rotated[i][1], rotated[i][2], 7};
        }
        assertRows(POINTS, new CoordinateUtils().rotateV(wideTarget, wideRotated, 5000, ""), 1e-3);
    }
}
