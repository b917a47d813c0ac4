package selroTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    private File file(String name, String text) throws Exception {
        return Gui.write(dir.resolve(name).toFile(), text);
    }

    @Test
    void delimitedMatrixAsNewNetworkThenMergedIntoSelected() throws Exception {
        File tab = file("a.txt", "0\t2\t0\n1\t0\t3\n\n0\t0\t5\n");
        File comma = file("b.csv", "0,0,4\r\n0,0,0\r\n6,0,0\r\n");
        try (Gui gui = new Gui()) {
            gui.load(tab, "Matrix", "Delimited UTF8/ASCII", "Tab", "Strength");
            String name = tab.getAbsolutePath();
            assertEquals(List.of(name), gui.networkNames());
            NetMX mx = gui.network(name);
            assertEquals("Strength", mx.getType());
            Gui.assertMatrix(new double[][] {{0, 2, 0}, {1, 0, 3}, {0, 0, 5}}, mx);

            gui.select(0);
            gui.load(comma, "Matrix", "Delimited UTF8/ASCII", "Comma", "Distance");
            assertEquals(List.of(name), gui.networkNames());
            assertEquals("Distance", mx.getType());
            Gui.assertMatrix(new double[][] {{0, 2, 4}, {1, 0, 3}, {6, 0, 5}}, gui.network(name));
        }
    }
}
