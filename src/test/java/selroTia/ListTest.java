/*
 * Exercises Review, Remove, Up and Down on the window's network list. The networks helper loads a
 * data list in which each named network points to the same matrix file and the same r.txt file,
 * and ids reads each listed network's ID in list order. The tests check the edit table that Review
 * opens, that removal renumbers the remaining IDs, and that moving a selected block stops at
 * either end of the list.
 */
package selroTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Review, Remove, Up and Down on the network list. */
class ListTest {

    @TempDir
    Path dir;

    /** Loads networks with these names from one data list, each a copy of the matrix. */
    private void networks(Gui gui, String matrix, String... names) throws Exception {
        File mx = Gui.write(dir.resolve("m.txt").toFile(), matrix);
        // A 3x3 matrix with 0.5 only at row 0, column 1, read back below in the relations table.
        File red = Gui.write(dir.resolve("r.txt").toFile(), "0\t0.5\t0\n0\t0\t0\n0\t0\t0\n");
        StringBuilder list = new StringBuilder();
        for (String n : names) {
            // Each row holds a network name, the matrix path with Tab and Strength, three empty
            // fields, then r.txt with its format and delimiter.
            list.append("Matrix-Delim\t" + n + "\t" + mx + "\tTab\tStrength\t\t\t\tDelimited UTF8/ASCII\t" + red + "\tTab\n");
        }
        gui.load(Gui.write(dir.resolve("list.txt").toFile(), list.toString()), "Data List", "Tab");
    }

    private List<Integer> ids(Gui gui) throws Exception {
        List<String> names = gui.networkNames();
        Integer[] ids = new Integer[names.size()];
        // IDs are read in list order, so the result shows whether IDs follow the current order.
        for (int i = 0; i < ids.length; i++) ids[i] = gui.network(names.get(i)).getID();
        return List.of(ids);
    }

    @Test
    void reviewShowsNodesAndRelations() throws Exception {
        try (Gui gui = new Gui()) {
            networks(gui, "0\t2\t0\n0\t0\t0\n1\t0\t0\n", "net");
            gui.click("Review");
            // With nothing selected, Review is expected to explain that exactly one network must
            // be selected.
            assertTrue(gui.message().contains("one and only one Network"));

            gui.select(0);
            gui.click("Review");
            JFrame table = Gui.waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JFrame && "SelroTia Matrix Edit Table".equals(((JFrame) w).getTitle())) return (JFrame) w;
                }
                return null;
            }, "the edit table");
            JTable nodes = Gui.onEdt(() -> Gui.find(table, JTable.class).get(0));
            JTable relations = Gui.onEdt(() -> Gui.find(table, JTable.class).get(1));
            assertEquals(3, Gui.onEdt(nodes::getRowCount));
            assertEquals(20, Gui.onEdt(nodes::getColumnCount));
            // The value in row 1, column 0 is read as "2".
            assertEquals("2", Gui.onEdt(() -> String.valueOf(nodes.getValueAt(1, 0))));

            Gui.onEdt(() -> {
                nodes.setRowSelectionInterval(0, 0);
                return null;
            });
            gui.click("View Relations");
            gui.sync();
            assertTrue(Gui.onEdt(relations::isShowing));
            assertFalse(Gui.onEdt(nodes::isShowing));
            assertEquals(3, Gui.onEdt(relations::getRowCount));
            // For the selected first node, row 1 holds strength 2 and the 0.5 from r.txt, with the
            // remaining columns at -1.
            assertEquals("[2, 2, 2.0, 0.5, -1.0, -1.0]", Gui.onEdt(() -> row(relations, 1)));
            // Row 2 has no link, so its strength is 0.0 and all three colour columns are -1.0.
            assertEquals("[3, 3, 0.0, -1.0, -1.0, -1.0]", Gui.onEdt(() -> row(relations, 2)));

            gui.click("Close Relations");
            gui.sync();
            assertTrue(Gui.onEdt(nodes::isShowing));
            // Closing the relations view empties its table and shows the nodes again.
            assertEquals(0, Gui.onEdt(relations::getRowCount));
            gui.click("Close Window");
            gui.sync();
            assertFalse(Gui.onEdt(table::isDisplayable));

            networks(gui, "0\t1\t0\n0\t0\t0\n0\t0\t0\n", "other");
            // Two networks selected breaks the one-network rule just as none did.
            gui.select(0, 1);
            gui.click("Review");
            assertTrue(gui.message().contains("one and only one Network"));
        }
    }

    private static String row(JTable t, int r) {
        StringBuilder s = new StringBuilder("[");
        for (int c = 0; c < t.getColumnCount(); c++) s.append(c > 0 ? ", " : "").append(t.getValueAt(r, c));
        return s.append("]").toString();
    }

    @Test
    void removeRenumbersTheRest() throws Exception {
        try (Gui gui = new Gui()) {
            networks(gui, "0\t1\t0\n0\t0\t0\n0\t0\t0\n", "a", "b", "c", "d");
            // Removing b and c leaves a and d, with IDs renumbered 1 and 2.
            gui.select(1, 2);
            gui.click("Remove");
            gui.sync();
            assertEquals(List.of("a", "d"), gui.networkNames());
            assertEquals(List.of(1, 2), ids(gui));
        }
    }

    @Test
    void upAndDownMoveABlock() throws Exception {
        try (Gui gui = new Gui()) {
            networks(gui, "0\t1\t0\n0\t0\t0\n0\t0\t0\n", "a", "b", "c", "d");
            gui.select(1, 2);
            // b and c move together above a, giving b, c, a, d, and the IDs are renumbered 1 to 4
            // in the new order.
            gui.click("Up");
            gui.sync();
            assertEquals(List.of("b", "c", "a", "d"), gui.networkNames());
            assertEquals(List.of(1, 2, 3, 4), ids(gui));

            gui.select(0, 1);
            gui.click("Up");
            gui.sync();
            assertEquals(List.of("b", "c", "a", "d"), gui.networkNames(), "nothing above the first row");

            gui.select(0, 1);
            // Moving the block at the top down again restores a, b, c, d.
            gui.click("Down");
            gui.sync();
            assertEquals(List.of("a", "b", "c", "d"), gui.networkNames());

            gui.select(2, 3);
            gui.click("Down");
            gui.sync();
            assertEquals(List.of("a", "b", "c", "d"), gui.networkNames(), "nothing below the last row");
            assertEquals(List.of(1, 2, 3, 4), ids(gui));
        }
    }
}
