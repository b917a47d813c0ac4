/*
 * Drives the application window through Gui to load small networks from temporary files, generate
 * each output type and check what is written to disk or shown as a message. Each test opens its
 * own Gui in try-with-resources and keeps every input and output under the JUnit temporary folder.
 * The network helper builds a one-line data list that names the matrix, attribute and red-colour
 * files, then loads it. Several tests load the generated output back and compare it with the
 * network loaded first.
 */
package selroTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import foundation.NetMX;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Generate Outputs through the window, for every output type and option, and its checks. */
class OutputTest {

    /**
     * JUnit makes a fresh folder for each test, so fixed names such as out or in-netA never
     * collide between tests.
     */
    @TempDir
    Path dir;

    /**
     * Three nodes: A and B link both ways with strength 2, B links to C with strength 1, and C has
     * no links, giving one symmetric pair and one one-way link.
     */
    private static final String MATRIX = "0\t2\t0\n2\t0\t1\n0\t0\t0\n";
    /**
     * One header row, then one row per node in matrix order; the largest absolute coordinate is
     * C's crdZ of -4, the largest size is 4 and the largest spin is 5, which the normalization
     * checks below rely on.
     */
    private static final String ATTRIBUTES = "label\tsize\tcrdX\tcrdY\tcrdZ\tcolorR\tspin\tnote\tinstrument\n"
            + "A\t1\t1\t0\t0\t0.5\t5\t60\t1\n"
            + "B\t2\t0\t2\t0\t0.5\t2\t62\t1\n"
            + "C\t4\t0\t0\t-4\t0.5\t1\t64\t1\n";
    /**
     * A red value only on the A–B pair; other cells are 0.
     */
    private static final String RED = "0\t0.25\t0\n0.25\t0\t0\n0\t0\t0\n";

    /**
     * Returns the written file, so calls can be nested straight into load arguments.
     */
    private File file(String name, String text) throws Exception {
        return Gui.write(dir.resolve(name).toFile(), text);
    }

    private File folder(String name) throws Exception {
        return Files.createDirectories(dir.resolve(name)).toFile();
    }

    /** Loads a network through a data list: matrix, delimited attributes and red edge colours. */
    private void network(Gui gui, String name, String matrix, String attributes, String red) throws Exception {
        // An empty name gets the folder in-path, for the case where the network takes its matrix
        // path as its name.
        File in = folder("in-" + (name.isEmpty() ? "path" : name));
        // Fields are tab separated: format, network name, matrix path, delimiter and value kind;
        // attributes, then red colours, each append a format, path and delimiter triple.
        String line = "Matrix-Delim\t" + name + "\t" + Gui.write(new File(in, "m.txt"), matrix) + "\tTab\tStrength";
        if (attributes != null) line += "\tDelimited UTF8/ASCII\t" + Gui.write(new File(in, "a.txt"), attributes) + "\tTab";
        if (red != null) line += "\tDelimited UTF8/ASCII\t" + Gui.write(new File(in, "r.txt"), red) + "\tTab";
        // The list is itself loaded as a Data List with Tab delimiter, which loads the files it
        // names.
        gui.load(Gui.write(new File(in, "list.txt"), line + "\n"), "Data List", "Tab");
    }

    /**
     * Reads the whole file as UTF-8 so assertions can search or split it as one string.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void delimitedFilesLoadBackToTheSameNetwork() throws Exception {
        File out = folder("out");
        try (Gui gui = new Gui()) {
            network(gui, "", MATRIX, ATTRIBUTES, RED);
            // With an empty name the network is named by its matrix file path, checked by its
            // suffix.
            String name = gui.networkNames().get(0);
            assertTrue(name.endsWith("m.txt"), "named by its path: " + name);
            assertEquals("Process completed.", gui.generate("Delimited Files", out));
            // Delimited output writes one file per part, named by the network name plus the part's
            // extension.
            for (String ext : new String[] {"matrix", "attribute", "edgeColorR", "edgeColorG", "edgeColorB"}) {
                assertTrue(new File(out, "m.txt." + ext + ".txt").isFile(), ext);
            }
            // Only A to B has a red value in the first row; the diagonal and the non-edge A to C
            // read -1.0.
            assertEquals("-1.0\t0.25\t-1.0", read(new File(out, "m.txt.edgeColorR.txt")).split("\n")[0]);
            NetMX original = gui.network(name);

            File matrix = new File(out, "m.txt.matrix.txt");
            // Reloading the matrix adds a second network, and select(1) comes between the two
            // loads so the attributes go with the reloaded one.
            gui.load(matrix, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            gui.select(1);
            gui.load(new File(out, "m.txt.attribute.txt"), "Attributes", "Delimited UTF8/ASCII", "Tab");
            // Answers Yes eleven times to the questions the attribute load raises.
            for (int i = 0; i < 11; i++) gui.choose("Yes");
            NetMX back = gui.network(matrix.getAbsolutePath());
            // The reloaded network must match the first on matrix and, for each of the three
            // nodes, label, size, coordinates and colours.
            Gui.assertMatrix(original.getMatrix(), back);
            for (int i = 0; i < 3; i++) {
                NetMX.NetNode a = original.getNode(i);
                NetMX.NetNode b = back.getNode(i);
                assertEquals(a.getLabel(), b.getLabel());
                assertEquals(a.getSize(), b.getSize());
                assertArrayEquals(a.getCrds(), b.getCrds());
                assertArrayEquals(a.getColors(), b.getColors());
            }
        }
    }

    @Test
    void excel97FilesHoldMatrixAttributesAndEdgeColours() throws Exception {
        File out = folder("out");
        try (Gui gui = new Gui()) {
            network(gui, "netA", MATRIX, ATTRIBUTES, RED);
            assertEquals("Process completed.", gui.generate("Microsoft Excel 97 Files", out));
            // The workbook is named by the network name with .xls and read back through jxl.
            Workbook wb = Workbook.getWorkbook(new File(out, "netA.xls"));
            assertArrayEquals(new String[] {"Connection Matrix", "Attributes", "Edge Red Matrix", "Edge Green Matrix", "Edge Blue Matrix"},
                    wb.getSheetNames());
            Sheet mx = wb.getSheet(0);
            // jxl getCell takes column then row, so (1, 0) is A to B with strength 2, and (1, 2)
            // is C to B, which has no link.
            assertEquals("2", mx.getCell(1, 0).getContents());
            assertEquals("1", mx.getCell(2, 1).getContents());
            assertEquals("0", mx.getCell(1, 2).getContents());
            Sheet atts = wb.getSheet(1);
            // The attributes sheet has a leading column, so label sits in column 1 of the header
            // row and row 2 is B.
            assertEquals("label", atts.getCell(1, 0).getContents());
            assertEquals("B", atts.getCell(1, 2).getContents());
            assertEquals("4", atts.getCell(3, 3).getContents());
            assertEquals("0.25", wb.getSheet(2).getCell(1, 0).getContents());
            // B to C is an edge with red 0 given, so it reads 0, while the diagonal at (0, 0)
            // reads -1.
            assertEquals("0", wb.getSheet(2).getCell(2, 1).getContents());
            assertEquals("-1", wb.getSheet(2).getCell(0, 0).getContents());
            // With no blue input, even the A–B edge reads -1 in the blue sheet.
            assertEquals("-1", wb.getSheet(4).getCell(1, 0).getContents());
            wb.close();
        }
    }

    @Test
    void netTunesFile() throws Exception {
        File out = folder("out");
        try (Gui gui = new Gui()) {
            network(gui, "netA", MATRIX, ATTRIBUTES, null);
            assertEquals("Process completed.", gui.generate("NetTunes Files", out));
            // One row per node with its label, note and instrument from the attributes; velocity
            // 65 and channel 1 do not come from the input.
            assertEquals(List.of("Label\tNote\tInstrument\tVelocity\tChannel", "A\t60\t1\t65\t1", "B\t62\t1\t65\t1", "C\t64\t1\t65\t1"),
                    Files.readAllLines(new File(out, "netA.nettunes.txt").toPath()));
        }
    }

    @Test
    void pajekFileHasSymmetricPairAsEdgeAndOneWayLinkAsArc() throws Exception {
        File out = folder("out");
        try (Gui gui = new Gui()) {
            network(gui, "netA", MATRIX, ATTRIBUTES, RED);
            assertEquals("Process completed.", gui.generate("Pajek Files", out));
            List<String> lines = Files.readAllLines(new File(out, "netA.pajek.txt").toPath());
            // The vertex header counts the three nodes; each vertex row carries label, coordinates
            // and colours.
            assertEquals("*Vertices 3", lines.get(0));
            assertEquals("1 \"A\" 0.0 0.0 0.0 ic Red bc Black", lines.get(1));
            // After the vertex rows, B to C has no reverse link, so it is an arc, while A–B runs
            // both ways and becomes a single edge coloured Red.
            assertEquals(List.of("*Arcs", "2 3 1.0 c Black", "*Edges", "1 2 2.0 c Red"), lines.subList(4, lines.size()));
        }
    }

    @Test
    void jl12XmlStillAndAnimationNormalizedAndLoadingBack() throws Exception {
        File still = dir.resolve("still.xml").toFile();
        File animation = dir.resolve("animation.xml").toFile();
        try (Gui gui = new Gui()) {
            network(gui, "netA", MATRIX, ATTRIBUTES, RED);
            assertEquals("Process completed.", gui.generate("Jacob's Ladder 12 XML", still, "Still"));
            String xml = read(still);
            assertTrue(xml.contains("<JL12 type=\"Still\" size=\"150.0\">"), xml);
            assertTrue(xml.contains("<MATRIX symmetrical=\"false\" binary=\"false\" name=\"netA\" id=\"1\">"), xml);
            // C's crdZ of -4 is the largest absolute coordinate, so scaling to World 100 gives
            // -100.
            assertTrue(xml.contains("crdZ=\"-100.0\""), "coordinates normalized to the World value");
            // The largest size, 4, scales to Size 10.
            assertTrue(xml.contains("size=\"10.0\""), "sizes normalized to the Size value");
            assertTrue(xml.contains("<RELATION id=\"2\" strength=\"2.0\" colorR=\"0.25\"></RELATION>"), xml);
            // With the options unchecked, no spin, music or surface coordinates appear.
            assertFalse(xml.contains("spin=") || xml.contains("note=") || xml.contains("ScrdX="), "options are off");

            assertEquals("Process completed.", gui.generate("Jacob's Ladder 12 XML", animation, "Animation"));
            assertTrue(read(animation).contains("<JL12 type=\"Animation\" size=\"150.0\">"));
        }
        // A fresh window loads only the still file, showing that the XML alone rebuilds the
        // matrix, the red colour and the normalized coordinates.
        try (Gui gui = new Gui()) {
            gui.load(still, "JL-12 XML File");
            NetMX back = gui.network("netA");
            Gui.assertMatrix(new double[][] {{0, 2, 0}, {2, 0, 1}, {0, 0, 0}}, back);
            // Index 1 of A's relation to node 1 holds the red value 0.25.
            assertEquals(0.25, back.getNode(0).getRelation(1)[1]);
            assertArrayEquals(new double[] {0, 0, -100}, back.getNode(2).getCrds());
        }
    }

    @Test
    void jl12XmlWithSpinSurfaceMusicAndCoordsToSurface() throws Exception {
        File xml = dir.resolve("options.xml").toFile();
        try (Gui gui = new Gui()) {
            network(gui, "netA", MATRIX, ATTRIBUTES, null);
            gui.check("Include Spin");
            gui.check("Include Surface");
            gui.check("Include Music");
            gui.check("Coords to Surface");
            assertEquals("Process completed.", gui.generate("Jacob's Ladder 12 XML", xml, "Still"));
            String text = read(xml);
            // Sizes scale by 10/4, so A's size 1 becomes 2.5; spins scale by 10/5, so A's 5
            // becomes 10.0.
            assertTrue(text.contains("<NODE id=\"1\" label=\"A\" size=\"2.5\" shape=\"Point\" spin=\"10.0\" instrument=\"1\""), text);
            // C's spin of 1 doubles to 2.0, beside its note 64.
            assertTrue(text.contains("spin=\"2.0\" instrument=\"1\" note=\"64\""), text);
            // Surface coordinates are the world ones divided by 100: A's crdX of 25 gives ScrdX
            // 0.25, and C's crdZ of -100 gives ScrdZ -1.0.
            assertTrue(text.contains("crdX=\"25.0\" crdY=\"0.0\" crdZ=\"0.0\" ScrdX=\"0.25\" ScrdY=\"0.0\" ScrdZ=\"0.0\""), text);
            assertTrue(text.contains("ScrdZ=\"-1.0\""), text);
        }
    }

    @Test
    void rotateAllCoordinatesPutsARotatedCopyOnTopOfTheFirst() throws Exception {
        // Five points; the second network holds them turned 30 degrees about the z axis, with z
        // unchanged.
        double[][] p = {{3, 0, 0}, {0, 2, 0}, {0, 0, 1}, {-1, -1, 2}, {2, 1, -1}};
        double t = Math.toRadians(30);
        StringBuilder first = new StringBuilder("label\tcrdX\tcrdY\tcrdZ\n");
        StringBuilder second = new StringBuilder("label\tcrdX\tcrdY\tcrdZ\n");
        for (int i = 0; i < p.length; i++) {
            first.append("L" + i + "\t" + p[i][0] + "\t" + p[i][1] + "\t" + p[i][2] + "\n");
            second.append("L" + i + "\t" + (p[i][0] * Math.cos(t) - p[i][1] * Math.sin(t)) + "\t"
                    + (p[i][0] * Math.sin(t) + p[i][1] * Math.cos(t)) + "\t" + p[i][2] + "\n");
        }
        // The same link matrix serves both networks, so every node is shared between them.
        String matrix = "0\t1\t0\t0\t0\n1\t0\t1\t0\t0\n0\t1\t0\t1\t0\n0\t0\t1\t0\t1\n1\t0\t0\t1\t0\n";
        File out = folder("out");
        try (Gui gui = new Gui()) {
            network(gui, "first", matrix, first.toString(), null);
            network(gui, "second", matrix, second.toString(), null);
            // With this option on, the second network's written coordinates are expected to fall
            // back onto the first, unrotated points.
            gui.check("Rotate All Coordiantes");
            assertEquals("Process completed.", gui.generate("Delimited Files", out));
            List<String> rows = Files.readAllLines(new File(out, "second.attribute.txt").toPath());
            for (int i = 0; i < p.length; i++) {
                // Row 0 is the header; field 1 holds the label and fields 5 to 7 the coordinates,
                // compared within 1e-3.
                String[] f = rows.get(i + 1).split("\t");
                assertEquals("L" + i, f[1]);
                for (int k = 0; k < 3; k++) assertEquals(p[i][k], Double.parseDouble(f[5 + k]), 1e-3, "node " + i + " axis " + k);
            }
        }
    }

    @Test
    void generateChecks() throws Exception {
        File xml = dir.resolve("zero.xml").toFile();
        try (Gui gui = new Gui()) {
            // With no network loaded, generating stops with a message asking for an input file.
            gui.click("Generate Outputs");
            assertTrue(gui.message().contains("at least one input file"));

            network(gui, "zero", MATRIX, null, null);
            // Each bad value is typed, checked by its message, then restored before the next one,
            // so only one rule fails at a time.
            gui.type("World Normalization", "0");
            gui.click("Generate Outputs");
            assertEquals("Invalid World Normalization (world > 0.0)", gui.message());

            gui.type("World Normalization", "100.0");
            gui.type("Size Normalization", "100.0");
            gui.click("Generate Outputs");
            // Size must be strictly below World, so equal values of 100 fail.
            assertEquals("Invalid Size Normalization (world > size > 0.0)", gui.message());

            gui.type("Size Normalization", "10.0");
            gui.type("Spin Normalization", "0");
            gui.click("Generate Outputs");
            assertEquals("Invalid Spin Normalization (spin > 0.0)", gui.message());

            gui.type("Spin Normalization", "10.0");
            // Once the values are valid, generating from the matrix-only network returns a message
            // that includes the coordinate report.
            assertTrue(gui.generate("Jacob's Ladder 12 XML", xml, "Still").contains("All Coordinates Defined 0.0"));

            // A one-node network with rotation on fails, since rotation needs at least two
            // concepts common to the networks.
            network(gui, "single", "1\n", null, null);
            gui.check("Rotate All Coordiantes");
            assertTrue(gui.generate("Delimited Files", folder("out")).contains("at least two common concepts"));
        }
    }
}
