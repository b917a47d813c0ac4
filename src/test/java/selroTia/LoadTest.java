/*
 * Loads each input type through the window: delimited and Excel matrices, attributes, edge colour
 * matrices, JL-11 Excel, JL-12 XML, link pairs and data lists. After each load it reads the
 * resulting network back and checks its name, type, matrix, node fields or relation values. The
 * final test checks the error messages shown for an empty file, a missing file, an unreadable
 * cell, a missing strength and a duplicate name. The answers passed to load and choose follow the
 * order in which the window asks its questions.
 */
package selroTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import foundation.NetMX;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every Load input type through the window, and the error paths the loaders check. */
class LoadTest {

    @TempDir
    Path dir;

    /**
     * Writes the text to a file of this name in the temporary directory.
     */
    private File file(String name, String text) throws Exception {
        return Gui.write(dir.resolve(name).toFile(), text);
    }

    @Test
    void delimitedMatrixAsNewNetworkThenMergedIntoSelected() throws Exception {
        // The blank third line is skipped, so three rows remain and give a 3x3 matrix.
        File tab = file("a.txt", "0\t2\t0\n1\t0\t3\n\n0\t0\t5\n");
        File comma = file("b.csv", "0,0,4\r\n0,0,0\r\n6,0,0\r\n");
        try (Gui gui = new Gui()) {
            gui.load(tab, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            String name = tab.getAbsolutePath();
            // A delimited matrix is named by its absolute path.
            assertEquals(List.of(name), gui.networkNames());
            NetMX mx = gui.network(name);
            assertEquals("Strength", mx.getType());
            Gui.assertMatrix(new double[][] {{0, 2, 0}, {1, 0, 3}, {0, 0, 5}}, mx);

            gui.select(0);
            // With a network selected, the new file merges into it: its nonzero cells, 4 and 6,
            // are added, zeros keep the old values, and the type becomes Distance.
            gui.load(comma, "Matrix", "Delimited UTF8/ASCII", "Comma", "Distance");
            assertEquals(List.of(name), gui.networkNames());
            // The reference taken before the merge now shows Distance, so the same network object
            // was updated.
            assertEquals("Distance", mx.getType());
            Gui.assertMatrix(new double[][] {{0, 2, 4}, {1, 0, 3}, {6, 0, 5}}, gui.network(name));
        }
    }

    @Test
    void excelMatrixOneNetworkPerAcceptedSheet() throws Exception {
        File xls = Gui.excel(dir.resolve("m.xls").toFile(), new String[] {"S1", "S2", "S3"},
                new String[][] {{"0", "1"}, {"1", "0"}},
                new String[][] {{"0", "2"}, {"0", "0"}},
                new String[][] {{"1", "0", "0"}, {"0", "0", "4"}, {"0", "5", "0"}});
        try (Gui gui = new Gui()) {
            gui.load(xls, "Matrix", "Microsoft Excel", "Distance");
            // The first sheet, S1, is declined and "Yes to All" accepts S2 and S3 without further
            // questions.
            gui.choose("No");
            gui.choose("Yes to All");
            assertEquals(List.of("S2", "S3"), gui.networkNames());
            Gui.assertMatrix(new double[][] {{0, 2}, {0, 0}}, gui.network("S2"));
            Gui.assertMatrix(new double[][] {{1, 0, 0}, {0, 0, 4}, {0, 5, 0}}, gui.network("S3"));
            assertEquals("Distance", gui.network("S3").getType());
        }
    }

    @Test
    void attributesOntoSelectedNetwork() throws Exception {
        File mx = file("m.txt", "0\t1\t0\n0\t0\t1\n1\t0\t0\n");
        // The first row holds column names; later rows may be shorter than the header or have
        // empty fields.
        File atts = file("atts.txt", "label\tsize\tshape\tcolorR\tcolorG\tcrdX\tnote\n"
                + "alpha\t2.5\tCube\t0.5\t0.7\t-3\t64\n"
                + "beta\t\tSphere\n"
                + "gamma\t4\n");
        try (Gui gui = new Gui()) {
            gui.load(mx, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            gui.select(0);
            gui.load(atts, "Attributes", "Delimited UTF8/ASCII", "Tab");
            // One answer per attribute column in header order; the fifth, colorG, is declined.
            for (String answer : new String[] {"Yes", "Yes", "Yes", "Yes", "No", "Yes", "Yes"}) gui.choose(answer);
            NetMX.NetNode a = gui.network(mx.getAbsolutePath()).getNode(0);
            NetMX.NetNode b = gui.network(mx.getAbsolutePath()).getNode(1);
            NetMX.NetNode c = gui.network(mx.getAbsolutePath()).getNode(2);
            assertEquals("alpha", a.getLabel());
            assertEquals(2.5, a.getSize());
            assertEquals("Cube", a.getShape());
            assertEquals(0.5, a.getColorR());
            assertEquals(0.0, a.getColorG(), "colorG was declined");
            assertEquals(-3.0, a.getCrdX());
            assertEquals(64, a.getNote());
            assertEquals("beta", b.getLabel());
            // An empty size field keeps the default 1.0, and gamma's missing shape stays "Point".
            assertEquals(1.0, b.getSize(), "an empty field leaves the default");
            assertEquals("Sphere", b.getShape());
            assertEquals(4.0, c.getSize());
            assertEquals("Point", c.getShape());
        }
    }

    @Test
    void edgeColorMatricesDelimitedAndExcel() throws Exception {
        File mx = file("m.txt", "0\t1\n2\t3\n");
        File red = file("red.txt", "0.9\t0.4\n0.2\t-5\n");
        File blue = Gui.excel(dir.resolve("blue.xls").toFile(), new String[] {"B"}, new String[][] {{"0", "0.25"}, {"0.75", "1"}});
        try (Gui gui = new Gui()) {
            gui.load(mx, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            gui.select(0);
            gui.load(red, "Edge Color Matrix", "Delimited UTF8/ASCII", "Tab", "Red");
            gui.select(0);
            gui.load(blue, "Edge Color Matrix", "Microsoft Excel", "Blue");
            NetMX net = gui.network(mx.getAbsolutePath());
            // Relation arrays read strength, red, green and blue: strength 1, red 0.4, no green
            // (-1.0), blue 0.25.
            assertArrayEquals(new Double[] {1.0, 0.4, -1.0, 0.25}, net.getNode(0).getRelation(1));
            assertArrayEquals(new Double[] {2.0, 0.2, -1.0, 0.75}, net.getNode(1).getRelation(0));
            // The red value -5 is stored as -1.0.
            assertArrayEquals(new Double[] {3.0, -1.0, -1.0, 1.0}, net.getNode(1).getRelation(1), "negative means no colour");
            // Node 0 has no link to itself because the matrix holds 0 there, so its red 0.9 is not
            // kept.
            assertFalse(net.getNode(0).hasRelation(0), "no colour without a relation");
        }
    }

    @Test
    void jl11ExcelFile() throws Exception {
        File xls = Gui.excel(dir.resolve("jl11.xls").toFile(), new String[] {"Net11"}, new String[][] {
            {"2", "3", "", "", "", "", "", ""},
            {"A", "1", "2", "3", "4", "-", "1,0.5,0", "70"},
            {"B", "-1", "0", "0.5", "2", "-", "0,0,1", ""},
            {"x"}, {"x"}});
        try (Gui gui = new Gui()) {
            gui.load(xls, "JL-11 Excel File");
            gui.choose("Yes");
            NetMX net = gui.network("Net11");
            // A JL-11 file yields a network typed "Coordinates", here with two nodes of three
            // coordinates each.
            assertEquals("Coordinates", net.getType());
            assertEquals(2, net.getSize());
            NetMX.NetNode a = net.getNode(0);
            assertEquals("A", a.getLabel());
            assertArrayEquals(new double[] {1, 2, 3}, a.getCrds());
            assertEquals(4.0, a.getSize());
            // The colour text "1,0.5,0" becomes four values, with the fourth left at 0.
            assertArrayEquals(new double[] {1, 0.5, 0, 0}, a.getColors());
            assertEquals(70, a.getNote());
            assertEquals("B", net.getNode(1).getLabel());
            assertArrayEquals(new double[] {-1, 0, 0.5}, net.getNode(1).getCrds());
        }
    }

    @Test
    void jl12XmlFile() throws Exception {
        File xml = file("net.xml", "<?xml version=\"1.0\"?>\n<JL12 type=\"Still\">\n"
                + " <MATRIX name=\"X1\" id=\"7\" symmetrical=\"false\">\n"
                + "  <NODE id=\"1\" label=\"A\" size=\"2\" shape=\"Cube\" colorR=\"1\" crdX=\"5\" crdZ=\"-1\" note=\"62\">\n"
                + "   <RELATION id=\"2\" strength=\"3\" colorG=\"0.5\"></RELATION>\n"
                + "  </NODE>\n"
                + "  <NODE id=\"2\" label=\"B\"><RELATION id=\"2\" strength=\"1.5\"/></NODE>\n"
                + " </MATRIX>\n</JL12>\n");
        try (Gui gui = new Gui()) {
            gui.load(xml, "JL-12 XML File");
            NetMX net = gui.network("X1");
            // The file says id 7, but the loaded network takes ID 1 from its place in the list.
            assertEquals(1, net.getID(), "ids follow the list");
            NetMX.NetNode a = net.getNode(0);
            assertEquals("A", a.getLabel());
            assertEquals(2.0, a.getSize());
            assertEquals("Cube", a.getShape());
            assertArrayEquals(new double[] {5, 0, -1}, a.getCrds());
            assertEquals(62, a.getNote());
            // The relation to node id 2 is at index 1: strength 3, green 0.5, and -1.0 for the
            // colours not given.
            assertArrayEquals(new Double[] {3.0, -1.0, 0.5, -1.0}, a.getRelation(1));
            Gui.assertMatrix(new double[][] {{0, 3}, {0, 1.5}}, net);

            // Loading the same file again shows a duplicate-name message and adds nothing.
            gui.load(xml, "JL-12 XML File");
            assertTrue(gui.message().contains("A matrix already exists with the name : X1"));
            assertEquals(List.of("X1"), gui.networkNames());
        }
    }

    @Test
    void linkPairsSymmetricAndNot() throws Exception {
        File sym = file("sym.txt", "1\t2\t3\n2\t4\t1.5\n");
        File oneWay = file("oneway.csv", "1,3\n3,2,2\n");
        try (Gui gui = new Gui()) {
            gui.load(sym, "Link Pairs", "Tab", "Strength", "Strength");
            gui.choose("Yes");
            // "Yes" makes the pairs symmetric: 1-2 with 3 and 2-4 with 1.5 fill both directions,
            // and the highest node number, 4, sets the size.
            Gui.assertMatrix(new double[][] {{0, 3, 0, 0}, {3, 0, 0, 1.5}, {0, 0, 0, 0}, {0, 1.5, 0, 0}},
                    gui.network(sym.getAbsolutePath()));

            gui.load(oneWay, "Link Pairs", "Comma", "Strength", "Binary");
            gui.choose("No");
            // "No" keeps direction: the pair 1,3 has no strength and gets 1 under Binary, and 3,2
            // gets 2 at row 2, column 1 only.
            Gui.assertMatrix(new double[][] {{0, 0, 1}, {0, 0, 0}, {0, 2, 0}}, gui.network(oneWay.getAbsolutePath()));
        }
    }

    @Test
    void dataListWithMatrixAttributesAndEdgeColor() throws Exception {
        File mx = file("m.csv", "0,2\n1,0\n");
        File atts = Gui.excel(dir.resolve("atts.xls").toFile(), new String[] {"A"},
                new String[][] {{"label", "size"}, {"first", "3"}, {"second", "5"}});
        File red = file("red.txt", "0|0.3\n0.6|0\n");
        // One row brings together a comma-delimited matrix, Excel attributes, a "-" field, and a
        // pipe-delimited red matrix.
        File list = file("list.txt", "Matrix-Delim\tnet1\t" + mx + "\tComma\tDistance\tMicrosoft Excel\t" + atts
                + "\t-\tDelimited UTF8/ASCII\t" + red + "\tPipe\n");
        try (Gui gui = new Gui()) {
            gui.load(list, "Data List", "Tab");
            assertEquals(List.of("net1"), gui.networkNames());
            NetMX net = gui.network("net1");
            assertEquals("Distance", net.getType());
            Gui.assertMatrix(new double[][] {{0, 2}, {1, 0}}, net);
            assertEquals("first", net.getNode(0).getLabel());
            assertEquals(5.0, net.getNode(1).getSize());
            // Index 1 of a relation array is red, read here from the pipe-delimited file.
            assertEquals(0.3, net.getNode(0).getRelation(1)[1]);
            assertEquals(0.6, net.getNode(1).getRelation(0)[1]);
        }
    }

    @Test
    void loadErrorsAreShown() throws Exception {
        // A file holding only line breaks counts as empty.
        File empty = file("empty.txt", "\n\n");
        File bad = file("bad.txt", "0\t1\n2\tabc\n");
        File noStrength = file("pairs.txt", "1\t2\t4\n2\t3\n");
        File good = file("good.txt", "0\t1\n1\t0\n");
        try (Gui gui = new Gui()) {
            gui.load(empty, "Data List", "Tab");
            assertTrue(gui.message().contains("The file is empty."));

            gui.load(dir.resolve("missing.txt").toFile(), "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            assertTrue(gui.message().contains("does not exist or cannot be read"));

            gui.load(bad, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            assertTrue(gui.message().contains("line 2 column 2"));

            gui.load(noStrength, "Link Pairs", "Tab", "Strength", "Strength");
            gui.choose("No");
            assertTrue(gui.message().contains("Missing strength at line 2"));

            gui.load(good, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            gui.load(good, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            // A second load under the same path name is refused, and the list keeps one entry.
            assertTrue(gui.message().contains("already exists as a matrix name"));
            assertEquals(List.of(good.getAbsolutePath()), gui.networkNames());
        }
    }
}
