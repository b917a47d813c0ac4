/*
 * Checks that a ProgressBar window, once initialised, shows the message last set and an
 * elapsed-time label that has advanced. The labels helper collects JLabel texts depth first in
 * component order, so the message is read first and the time second.
 */
package foundation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProgressBarTest {

    /**
     * Walks every nested container recursively, so labels inside inner panels are found as well.
     */
    private static List<String> labels(Container c) {
        List<String> texts = new ArrayList<String>();
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JLabel) texts.add(((JLabel) child).getText());
            if (child instanceof Container) texts.addAll(labels((Container) child));
        }
        return texts;
    }

    @Test
    void showsTheMessageAndTheElapsedTime() throws Exception {
        ProgressBar bar = new ProgressBar(Color.blue, Color.white, "Working", 400, 80);
        bar.init();
        try {
            assertTrue(bar.isShowing());
            bar.setMessage("Step one");
            Thread.sleep(1500);
            // The one-element array lets the lambda below hand its result back to this thread.
            @SuppressWarnings("unchecked") List<String>[] texts = new List[1];
            // Reads the labels on the event dispatch thread, after any updates already queued
            // there.
            SwingUtilities.invokeAndWait(() -> texts[0] = labels(bar.getContentPane()));
            assertEquals("Step one", texts[0].get(0));
            // After the 1500 ms sleep the time should read one second, with up to two more seconds
            // allowed for slow scheduling.
            assertTrue(texts[0].get(1).matches("Time Elapsed : 00:00:0[1-3]"), texts[0].get(1));
        } finally {
            // Ending in finally closes the window even when an assertion fails.
            bar.end();
        }
    }
}
