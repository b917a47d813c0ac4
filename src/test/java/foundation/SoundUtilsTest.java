/*
 * Plays notes through SoundUtils and checks the results on the synthesizer that SoundUtils holds
 * privately. The constructor reads its synth and channels fields by reflection so each test can
 * inspect programs, pitch bends and sounding voices directly. The tests cover the five-, four- and
 * three-argument playNote forms, argument range checks, instrument naming, clearing channels, and
 * opening and closing. Each test gets a fresh SoundUtils, and close runs after every test.
 */
package foundation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.VoiceStatus;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** SoundUtils on the ALSA null output (stubs/asound.conf). */
class SoundUtilsTest {

    private final SoundUtils su;
    private final Synthesizer synth;
    private final MidiChannel[] channels;

    /**
     * JUnit builds a new instance for every test, so each test gets its own SoundUtils and
     * synthesizer.
     */
    SoundUtilsTest() throws Exception {
        su = new SoundUtils();
        synth = (Synthesizer) field("synth");
        channels = (MidiChannel[]) field("channels");
    }

    /**
     * Reads a private field of su by name; this works only while SoundUtils keeps fields named
     * "synth" and "channels".
     */
    private Object field(String name) throws Exception {
        java.lang.reflect.Field f = SoundUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(su);
    }

    @AfterEach
    void close() {
        su.close();
    }

    /** {channel, note} of every sounding voice. */
    private List<List<Integer>> voices() {
        List<List<Integer>> on = new ArrayList<List<Integer>>();
        // Only active voices count, so a note that has been released or never sounded is absent.
        for (VoiceStatus v : synth.getVoiceStatus()) if (v.active) on.add(List.of(v.channel, v.note));
        return on;
    }

    @Test
    void instrumentNames() throws Exception {
        ArrayList<String> list = su.getInstrumentList();
        assertEquals(su.getInstrumentCount(), list.size());
        assertTrue(list.size() > 100);
        assertEquals(list.get(5), su.getInstrumentName(5));
        int n = list.size();
        // An index equal to the list size is one past the end and yields a text naming that index,
        // not an exception.
        assertEquals("No Name for " + n + " length " + n, su.getInstrumentName(n));
    }

    @Test
    void playNoteWithInstrumentAndBend() throws Exception {
        // Arguments here are channel 2, note 60, bend 9000, velocity 90 and instrument 5, as the
        // assertions below read them back.
        su.playNote(2, 60, 9000, 90, 5);
        assertTrue(synth.isOpen());
        assertEquals(5, channels[2].getProgram());
        assertEquals(9000, channels[2].getPitchBend());
        assertTrue(voices().contains(List.of(2, 60)));

        // In the four-argument form the fourth value, 100, is read back as the pitch bend.
        su.playNote(3, 64, 80, 100);
        assertEquals(100, channels[3].getPitchBend(), "the four-argument form takes the bend last");
        assertTrue(voices().contains(List.of(3, 64)));
    }

    @Test
    void threeArgumentFormClamps() throws Exception {
        su.playNote(99, 200, 500);
        // Channel 99 clamps to 15 and note 200 to 127, so the voice sounds on channel 15, note
        // 127.
        assertTrue(voices().contains(List.of(15, 127)));
        su.playNote(-4, -1, -20);
        // Negative values clamp to 0, and a velocity of 0 sounds no voice at all.
        assertFalse(voices().contains(List.of(0, 0)), "velocity clamped to 0 sounds nothing");
    }

    @Test
    void bendAndInstrumentChecks() {
        // Bends must lie from 0 to 16383, so 16384 and -1 are both rejected.
        assertThrows(InvalidMidiDataException.class, () -> su.playNote(0, 60, 16384, 90, 0));
        assertThrows(InvalidMidiDataException.class, () -> su.playNote(0, 60, -1, 90, 0));
        // Instrument numbers run from 0 to getInstrumentCount() - 1.
        assertThrows(InvalidMidiDataException.class, () -> su.playNote(0, 60, 8192, 90, su.getInstrumentCount()));
        assertThrows(InvalidMidiDataException.class, () -> su.playNote(0, 60, 8192, 90, -1));
        // A bend of 20000, given last in the four-argument form, is also out of range.
        assertThrows(InvalidMidiDataException.class, () -> su.playNote(0, 60, 90, 20000));
    }

    @Test
    void clearChannelsOpenAndClose() throws Exception {
        su.open();
        assertTrue(synth.isOpen());
        su.playNote(1, 70, 100);
        su.playNote(4, 50, 100);
        assertTrue(voices().contains(List.of(1, 70)) && voices().contains(List.of(4, 50)));
        su.clearChannels();
        // Released voices can stay active briefly, so the test polls for up to five seconds before
        // asserting silence.
        long end = System.currentTimeMillis() + 5000;
        while (!voices().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertTrue(voices().isEmpty());
        assertTrue(synth.isOpen(), "clearing leaves the synthesizer open");
        su.close();
        assertFalse(synth.isOpen());
    }
}
