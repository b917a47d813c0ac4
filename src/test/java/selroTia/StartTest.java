/*
 * Opens the window and checks its starting state: shown and titled, with no networks, the three
 * normalization fields at their defaults, and five output types with Jacob's Ladder 12 XML
 * selected.
 */
package selroTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void windowOpensWithEmptyListAndDefaults() throws Exception {
        try (Gui gui = new Gui()) {
            // Each Swing read goes through Gui.onEdt, so it runs on the event dispatch thread.
            assertTrue(Gui.onEdt(gui.display::isShowing));
            assertEquals("SelroTia 2.0", gui.display.getTitle());
            assertTrue(gui.networkNames().isEmpty());
            assertEquals("100.0", Gui.onEdt(gui.beside("World Normalization", JTextField.class)::getText));
            assertEquals("10.0", Gui.onEdt(gui.beside("Size Normalization", JTextField.class)::getText));
            assertEquals("10.0", Gui.onEdt(gui.beside("Spin Normalization", JTextField.class)::getText));
            assertEquals(5, Gui.onEdt(() -> gui.outputTypes().getModel().getSize()));
            assertEquals("Jacob's Ladder 12 XML", Gui.onEdt(() -> gui.outputTypes().getSelectedValue()));
        }
    }
}
