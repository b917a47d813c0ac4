/*
 * Runs "Generate Coordinates" through the real window on a single matrix and reads back the
 * coordinates written to the Delimited Files output. For a distance matrix it checks that the
 * coordinates reproduce every distance. For a strength matrix it checks that stronger links are
 * placed closer together.
 */
package selroTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "Generate Coordinates" through the window: classical scaling of each network. */
class CoordinatesTest {

    @TempDir
    Path dir;

    /** Generates Delimited Files with coordinates for the one matrix given and returns them. */
    private double[][] coordinates(String matrix, String type) throws Exception {
        // Each matrix type gets its own input file and output folder in the temporary directory.
        File in = Gui.write(dir.resolve(type + ".txt").toFile(), matrix);
        File out = Files.createDirectories(dir.resolve("out" + type)).toFile();
        try (Gui gui = new Gui()) {
            gui.load(in, "Matrix", "Delimited UTF8/ASCII", "Tab", type);
            gui.check("Generate Coordiantes");
            assertEquals("Process completed.", gui.generate("Delimited Files", out));
        }
        // The output file is named after the input plus ".attribute.txt"; its first row is a
        // header and is skipped.
        List<String> rows = Files.readAllLines(new File(out, in.getName() + ".attribute.txt").toPath());
        double[][] crds = new double[rows.size() - 1][3];
        for (int i = 0; i < crds.length; i++) {
            String[] f = rows.get(i + 1).split("\t");
            // Columns 5 to 7 of each row hold the x, y and z coordinates.
            for (int k = 0; k < 3; k++) crds[i][k] = Double.parseDouble(f[5 + k]);
        }
        return crds;
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2) + Math.pow(a[2] - b[2], 2));
    }

    @Test
    void distanceMatrixOfASquareGivesItsCorners() throws Exception {
        // The corners of a unit square: sides are 1 and diagonals are sqrt 2.
        double d = Math.sqrt(2);
        double[][] square = {{0, 1, d, 1}, {1, 0, 1, d}, {d, 1, 0, 1}, {1, d, 1, 0}};
        StringBuilder text = new StringBuilder();
        for (double[] row : square) text.append(row[0] + "\t" + row[1] + "\t" + row[2] + "\t" + row[3] + "\n");
        double[][] crds = coordinates(text.toString(), "Distance");
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) assertEquals(square[i][j], distance(crds[i], crds[j]), 1e-9, i + "," + j);
        }
    }

    @Test
    void strengthMatrixPutsTheStrongestLinkClosest() throws Exception {
        // The strongest link, 6, joins nodes 0 and 1, and the weakest, 1, joins nodes 2 and 3.
        double[][] crds = coordinates("0\t6\t5\t4\n6\t0\t3\t2\n5\t3\t0\t1\n4\t2\t1\t0\n", "Strength");
        double strongest = distance(crds[0], crds[1]);
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                if (i != 0 || j != 1) assertTrue(strongest < distance(crds[i], crds[j]), i + "," + j);
            }
        }
        assertTrue(distance(crds[2], crds[3]) > distance(crds[0], crds[2]), "the weakest link is farther than a strong one");
    }
}
