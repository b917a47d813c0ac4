/*
 * Wraps the Java Sound MIDI synthesizer so callers can list the instruments of a soundbank and
 * start notes on its channels. Construction gets the default synthesizer and its channels, then
 * reads a soundbank from a file path, using the synthesizer's own bank if reading the file throws;
 * the instrument array comes from whichever bank was loaded. The playNote overloads check their
 * arguments and may select an instrument and pitch bend for the channel. They then hand off to the
 * three-argument form, which clamps its inputs and sends note-on. No note-off is sent, so
 * clearChannels or close is what silences notes.
 */
package foundation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Patch;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

public class SoundUtils 
    {
    /**
     * Default soundbank path; the one-argument constructor replaces it before initUtils reads it.
     */
    private String SBFile = "C:\\Program Files\\SampleVendor\\soundbank-mid.gm";
    private Synthesizer synth        =   null;
    /**
     * Channel array of the synthesizer; its length bounds the channel clamp in playNote, and both
     * getChannelCount and maxChannels return it.
     */
    private MidiChannel[] channels   =   null;
    private Soundbank soundbank      =   null;
    private Instrument[] instrs      =   null;
    
    
     
    public SoundUtils() 
        throws MidiUnavailableException, 
               InvalidMidiDataException, 
               IOException
        {
        initUtils();
        }
    
    
    public SoundUtils(String bank) 
        throws MidiUnavailableException, 
               InvalidMidiDataException, 
               IOException
        { 
        SBFile = bank; 
        initUtils();
        }
    
    
    private void initUtils()
        throws MidiUnavailableException, 
               InvalidMidiDataException,
               IOException
        {
        // Channels and bank are fetched without opening the synthesizer; open or the first
        // playNote opens it.
        synth = MidiSystem.getSynthesizer();
        channels = synth.getChannels();
        boolean bankLoaded = true;
        // Any exception while reading the file, including a missing file, selects the fallback
        // below instead of failing construction.
        try
            { soundbank = MidiSystem.getSoundbank(new File(SBFile)); }
        catch (Exception e)
            { bankLoaded = false; }
        // fall back to the synthesizer's built-in bank
        if (!(bankLoaded))
            { soundbank = synth.getDefaultSoundbank(); }
        instrs = soundbank.getInstruments();
        }
    
    
    public int getChannelCount()
        { return(channels.length); }
    
    
    public int getInstrumentCount()
        { return(instrs.length); }
    
    
    public ArrayList<String> getInstrumentList() 
        throws InvalidMidiDataException, 
               IOException
        {
        ArrayList<String> IList = new ArrayList<>();
        for (int i=0; i<instrs.length; i++)
            { IList.add(instrs[i].getName()); };
        return(IList);
        }
    
    
    public String getInstrumentName(int id)
        {
        // Ids at or past the end return a descriptive string instead of throwing.
        if (id >= instrs.length)
            { return ("No Name for " + id + " length " + instrs.length); }
        return(instrs[id].getName());
        }



    /**
     * Opens only when closed, so repeated calls do nothing further.
     */
    public void open()
        throws MidiUnavailableException
        { if (!synth.isOpen()) { synth.open(); } }



    public void close()
        { if (synth.isOpen()) { synth.close(); } }



    public int maxChannels()
        { return(channels.length); }
    
    
    public void playNote(int channel, int note, 
                        int bend, int velocity, int instrument)
        throws MidiUnavailableException, 
               InvalidMidiDataException, 
               InterruptedException
        {
        if (synth == null)
            { throw new MidiUnavailableException("Synthesizer is null."); }
        if (soundbank == null)
            { throw new InvalidMidiDataException("Soundbank " + SBFile + " not found."); }
        if (instrs == null)
            { throw new InvalidMidiDataException("No Instruments Available."); }
        if (instrs.length == 0)
            { throw new InvalidMidiDataException("No Instruments Available."); }
        // Pitch bend is the 14-bit MIDI value 0..16383, with 8192 as the unbent centre.
        if ((bend < 0) || (bend > 16383))
            { throw new InvalidMidiDataException("Bend " + bend + " invald (0 <= bend < 16384)."); }
        if ((instrument < 0) || (instrument >= instrs.length))
            { throw new InvalidMidiDataException("Invalid Instrument ID : " + instrument); }
        if (!synth.isOpen()) { synth.open(); }
        Patch iPatch = instrs[instrument].getPatch();
        // Switches the channel to the instrument's bank and program. The setting persists, so
        // later three-argument calls on that channel use the same instrument.
        channels[channel].programChange(iPatch.getBank(),iPatch.getProgram());
        channels[channel].setPitchBend(bend);
        playNote(channel, note, velocity);
        } 
    
    
    
    /**
     * Argument order differs from the five-argument form: here velocity comes before bend, and the
     * channel keeps its current instrument.
     */
    public void playNote(int channel, int note, int velocity, int bend)
        throws MidiUnavailableException, 
               InvalidMidiDataException, 
               InterruptedException
        {
        if (synth == null)
            { throw new MidiUnavailableException("Synthesizer is null."); }
        if (soundbank == null)
            { throw new InvalidMidiDataException("Soundbank " + SBFile + " not found."); }
        if (instrs == null)
            { throw new InvalidMidiDataException("No Instruments Available."); }
        if (instrs.length == 0)
            { throw new InvalidMidiDataException("No Instruments Available."); }
        if ((bend < 0) || (bend > 16383))
            { throw new InvalidMidiDataException("Bend " + bend + " invald (0 <= bend < 16384)."); }
        channels[channel].setPitchBend(bend);
        playNote(channel, note, velocity);
        } 



    public void playNote(int channel, int note, int velocity)
        throws MidiUnavailableException, 
               InterruptedException
        {
        if (synth == null)
            { throw new MidiUnavailableException("Synthesizer is null."); } 
        // clamp inputs to valid MIDI ranges
        if (velocity > 127)     { velocity = 127;   }
        else if (velocity < 0)  { velocity = 0;     }
        if (channel < 0)                    { channel = 0;                    }
        else if (channel >= channels.length){ channel = channels.length - 1;  }
        if (note < 0)               { note = 0;   }
        else if (note > 127)        { note = 127; }
        if (!synth.isOpen())        { synth.open(); }
        // Clamping example: with 16 channels, channel 20 becomes 15, velocity 200 becomes 127 and
        // note -3 becomes 0.
        channels[channel].noteOn(note, velocity);
        }



    public void clearChannels()
        {
        // Sends all-notes-off on every channel, stopping the notes that playNote started.
        for (int i=0; i<channels.length; i++)
            { channels[i].allNotesOff(); }
        }    
        

        
     }
