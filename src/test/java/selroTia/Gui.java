/*
 * Drives a real Display window from a test thread. Every read or change of Swing state goes
 * through onEdt, which runs it on the event dispatch thread. waitFor polls such probes every 50 ms
 * until a button, dialog or chooser appears. Actions follow the window's own order: load clicks
 * Load, answers the option dialogs, picks the file in the chooser and then syncs, while generate
 * picks the chooser before answering any dialogs. Static helpers write text and Excel input files
 * and compare a loaded network's matrix.
 */
package selroTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import foundation.NetMX;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Drives a real Display as a user would: clicks, list selections and answers to its dialogs. */
final class Gui implements AutoCloseable {

    /**
     * Longest wait in milliseconds for any probe in waitFor before the test fails.
     */
    private static final long TIMEOUT = 30000;
    final Display display;

    Gui() throws Exception {
        // Swing components must be created on the event dispatch thread.
        display = onEdt(Display::new);
    }

    public void close() throws Exception {
        onEdt(() -> {
            // Disposes every window, including dialogs that a failed test left open, so later
            // tests start with none showing.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Runs the task directly when already on the event dispatch thread, because invokeAndWait
     * cannot be called from that thread.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) return task.call();
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        // Exceptions are caught inside the runnable and rethrown below on the calling thread, so a
        // test sees the original exception and not a wrapper.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /**
     * A depth-first search that returns every matching component, outer ones before the ones
     * nested inside them.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** Clicks the button with this text in the showing window that has one; returns at once. */
    void click(String text) throws Exception {
        // Only showing buttons in showing windows qualify, so hidden copies with the same text are
        // skipped.
        AbstractButton button = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                for (AbstractButton b : find(w, AbstractButton.class)) {
                    if (text.equals(b.getText()) && b.isShowing()) return b;
                }
            }
            return null;
        }, "button " + text);
        // invokeLater rather than invokeAndWait, because the click may open a modal dialog that
        // would block this thread until it is answered.
        SwingUtilities.invokeLater(button::doClick);
    }

    JList<?> networks() throws Exception {
        // Depends on component order: the first JList in the content pane is the network list and
        // the second is the output-type list.
        return onEdt(() -> find(display.getContentPane(), JList.class).get(0));
    }

    JList<?> outputTypes() throws Exception {
        return onEdt(() -> find(display.getContentPane(), JList.class).get(1));
    }

    List<String> networkNames() throws Exception {
        JList<?> list = networks();
        return onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < list.getModel().getSize(); i++) names.add(String.valueOf(list.getModel().getElementAt(i)));
            return names;
        });
    }

    void select(int... indices) throws Exception {
        JList<?> list = networks();
        onEdt(() -> {
            list.setSelectedIndices(indices);
            return null;
        });
    }

    /** The field or check box next to the label with this text. */
    <T extends Component> T beside(String label, Class<T> type) throws Exception {
        return onEdt(() -> {
            for (JLabel l : find(display.getContentPane(), JLabel.class)) {
                if (!label.equals(l.getText())) continue;
                // The field is taken as the next sibling after the label in the same parent; a
                // label that is last in its row is not matched.
                Component[] row = l.getParent().getComponents();
                for (int i = 0; i < row.length - 1; i++) {
                    if (row[i] == l) return type.cast(row[i + 1]);
                }
            }
            // This AssertionError is not an Exception, so onEdt does not catch it; from a test
            // thread, invokeAndWait reports it wrapped in an InvocationTargetException.
            throw new AssertionError("no " + label);
        });
    }

    void check(String label) throws Exception {
        JCheckBox box = beside(label, JCheckBox.class);
        onEdt(() -> {
            box.setSelected(true);
            return null;
        });
    }

    void type(String label, String text) throws Exception {
        JTextField field = beside(label, JTextField.class);
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    void output(String type) throws Exception {
        JList<?> list = outputTypes();
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // Every entry equal to the type is selected in turn, so with duplicates the last
                // match wins.
                if (type.equals(list.getModel().getElementAt(i))) list.setSelectedIndex(i);
            }
            return null;
        });
    }

    /** The first component of this type in a showing dialog, once there is one. */
    static <T extends Component> T inDialog(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched, so components of the main frame never match.
                if (w instanceof JDialog && w.isShowing()) {
                    List<T> found = find((JDialog) w, type);
                    if (!found.isEmpty()) return found.get(0);
                }
            }
            return null;
        }, type.getSimpleName());
    }

    /** Answers the next input or option dialog with this value. */
    void choose(Object value) throws Exception {
        JOptionPane pane = inDialog(JOptionPane.class);
        onEdt(() -> {
            // The input value answers input dialogs; setting the value closes the dialog that the
            // option pane created.
            pane.setInputValue(value);
            pane.setValue(value);
            return null;
        });
    }

    /** Reads and closes the next message dialog. */
    String message() throws Exception {
        JOptionPane pane = inDialog(JOptionPane.class);
        return onEdt(() -> {
            String text = String.valueOf(pane.getMessage());
            // Setting OK as the value closes the message dialog so the window can go on.
            pane.setValue(JOptionPane.OK_OPTION);
            return text;
        });
    }

    /** Picks this file (or folder) in the next file chooser. */
    void file(File f) throws Exception {
        JFileChooser chooser = inDialog(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(f);
            // approveSelection closes the chooser as if the user had confirmed the selection.
            chooser.approveSelection();
            return null;
        });
    }

    /** Load, the answers to the dialogs before the file chooser, then the file. */
    void load(File f, String... answers) throws Exception {
        click("Load");
        for (String a : answers) choose(a);
        file(f);
        // Waits for the window to finish what the file choice set off before the test reads any
        // results.
        sync();
    }

    /** Generate Outputs into this folder (or JL-12 file) and returns the closing message. */
    String generate(String type, File target, String... answers) throws Exception {
        output(type);
        click("Generate Outputs");
        // Here the chooser comes before any answers, the reverse of load.
        file(target);
        for (String a : answers) choose(a);
        return message();
    }

    /** Waits until the window has handled what was queued before. */
    void sync() throws Exception {
        // The empty task runs only after everything queued before it on the event dispatch thread.
        onEdt(() -> null);
    }

    /** The network under this name, as the window holds it. */
    NetMX network(String name) throws Exception {
        // Reads the window's private "Matrixes" table by reflection to check the loaded networks.
        java.lang.reflect.Field f = Display.class.getDeclaredField("Matrixes");
        f.setAccessible(true);
        sync();
        @SuppressWarnings("unchecked") Hashtable<String, NetMX> all = (Hashtable<String, NetMX>) f.get(display);
        NetMX mx = all.get(name);
        if (mx == null) fail("no network " + name + " in " + all.keySet());
        return mx;
    }

    /**
     * The probe runs on the event dispatch thread each time, and a non-null result ends the wait.
     */
    static <T> T waitFor(Callable<T> probe, String what) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            T t = onEdt(probe);
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static File write(File f, String text) throws Exception {
        // Writes exactly the given text in UTF-8, adding no line break of its own.
        try (PrintWriter out = new PrintWriter(f, "UTF-8")) {
            out.print(text);
        }
        return f;
    }

    /** An Excel file, one sheet per name; each sheet's rows are given as cell texts. */
    static File excel(File f, String[] names, String[][]... sheets) throws Exception {
        WritableWorkbook wb = Workbook.createWorkbook(f);
        for (int s = 0; s < sheets.length; s++) {
            WritableSheet sheet = wb.createSheet(names[s], s);
            for (int r = 0; r < sheets[s].length; r++) {
                for (int c = 0; c < sheets[s][r].length; c++) {
                    String v = sheets[s][r][c];
                    try {
                        // Cells that parse as doubles become numbers; anything else, including an
                        // empty string, becomes a text cell.
                        sheet.addCell(new jxl.write.Number(c, r, Double.parseDouble(v)));
                    } catch (NumberFormatException e) {
                        sheet.addCell(new Label(c, r, v));
                    }
                }
            }
        }
        // The workbook is written once all sheets are filled, then closed.
        wb.write();
        wb.close();
        return f;
    }

    static void assertMatrix(double[][] expected, NetMX mx) {
        double[][] actual = mx.getMatrix();
        assertEquals(expected.length, actual.length, "size");
        for (int i = 0; i < expected.length; i++) {
            // Both loops use the expected size, so only a square expected matrix is compared.
            for (int j = 0; j < expected.length; j++) {
                assertEquals(expected[i][j], actual[i][j], 1e-9, "relation " + i + "," + j);
            }
        }
    }
}
