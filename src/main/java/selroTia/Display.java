/*
 * Loads network data from delimited text, Excel workbooks and JL12 XML into named NetMX networks,
 * lets the user reorder, remove and inspect them, and passes them to a PThread that writes the
 * chosen output format. Two structures hold the shared state: Matrixes maps each name to its
 * network, and MatrixNames keeps the display order. Loaders that create a network add it to both
 * and then call rebuildMatrixList, which renumbers IDs from list position. actionPerformed routes
 * each button's command to a loader, a list operation or output generation, which hides the window
 * until showError or showMessage shows it again. The inner mxEditTable frame displays the nodes
 * and relations of one network.
 */
package selroTia;

import foundation.FileUtils;
import foundation.NetMX;
import foundation.SoundUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Display extends JFrame implements ActionListener {

    /**
     * Fixed frame size, also given to the main panel; the frame is not resizable, so the nested
     * panel sizes below are chosen to fit inside it.
     */
    private final int w=450;
    private final int h=580;
    /**
     * Set when SoundUtils cannot be created or listed; the constructor then warns the user once
     * the frame is visible.
     */
    private boolean skipSound=false;
    /**
     * Instrument names from SoundUtils; only the array length is used here, as the upper bound
     * passed to setInstrument. It stays empty when sound setup fails.
     */
    private String[] Instruments=new String[0];
    /**
     * One FileUtils is shared by every loader; each loader reads from whatever file name was last
     * set on it, so the name must be set just before each load call.
     */
    private FileUtils FU=new FileUtils();
    /**
     * Stays null when sound setup throws, but is still passed to setInstrument, toObject and
     * PThread.
     */
    private SoundUtils SU=null;
    /**
     * Name of the network last opened for review; rebuildMatrixList copies it into mName, and
     * removal clears it.
     */
    private String cMatrix="";
    /**
     * Message of the exception that disabled sound, shown in the startup warning.
     */
    private String dMsg="";
    private Color bg=Color.blue;
    private Color fg=Color.white;
    /**
     * Network name to network. It must hold the same names as MatrixNames, because
     * rebuildMatrixList sizes its array from this table but fills it from the list.
     */
    private Hashtable <String, NetMX> Matrixes = new Hashtable <String, NetMX>();
    /**
     * Display order of the networks; position i shows as list row i and gives the network ID i+1.
     */
    private ArrayList <String> MatrixNames = new ArrayList <String>();
    /**
     * Rows are network names, and several rows may be selected at once; Up, Down and Remove act on
     * every selected row.
     */
    private JList mxList=new JList();
    /**
     * Output format choices; the selected string is handed to PThread unchanged.
     */
    private JList outList=new JList();
    private JScrollPane mxPane;
    private JScrollPane outPane;
    private JButton mConfig=new JButton("Review");
    private JButton mRemove=new JButton("Remove");
    private JButton mUp=new JButton("Up");
    private JButton mDown=new JButton("Down");
    private JButton mLoad=new JButton("Load");
    private JButton genXML=new JButton("Generate Outputs");
    /**
     * Text fields parsed as doubles when outputs are generated; mName only receives cMatrix.
     */
    private JTextField normWorld=new JTextField();
    private JTextField normSize=new JTextField();
    private JTextField mName=new JTextField();
    private JTextField normSpin=new JTextField();
    /**
     * Option checkboxes read once, when outputs are generated, and passed to PThread as flags.
     */
    private JCheckBox gCrd=new JCheckBox("");
    private JCheckBox rCrd=new JCheckBox("");
    private JCheckBox iSpin=new JCheckBox("");
    private JCheckBox iMusic=new JCheckBox("");
    private JCheckBox iSurface=new JCheckBox("");
    private JCheckBox crdSurfaces=new JCheckBox("");

    /**
     * Building the frame is enough to start the application; the constructor makes it visible.
     */
    public static void main(String [] args){
        new Display();
    }

    /**
     * Builds the frame: sound setup first, then the main panel with the network list, the button
     * row and the output options grid, then defaults.
     */
    public Display() {
        //init sound.
        try{
	    // Any failure here, including in getInstrumentList, lands in the catch and disables sound
	    // features instead of aborting startup.
	    SU=new SoundUtils();
	    ArrayList <String> inst=SU.getInstrumentList();
	    Instruments=new String[inst.size()];
	    for(int i=0;i<inst.size();i++){
		Instruments[i]=inst.get(i);
	    }
        }
        catch(Exception e){
            // The message is kept so the warning dialog can show why sound is off.
            skipSound=true;
	    dMsg=e.getMessage();
        }
	// One constraints object is reused for every add. GridBagLayout copies the constraints at each
	// add, so every field that differs from the previous add must be reset first; for example,
	// gridwidth 2 set for the title carries over to the later main panel rows.
	GridBagConstraints c=new GridBagConstraints();
	c.insets=new Insets(2,2,2,2);
	c.anchor=GridBagConstraints.CENTER;
	
	// SETUP FRAME & INIT VALUES
	setBackground(bg);
	setForeground(fg);
	setName("SelroTia");
	setTitle("SelroTia 2.0");
	setResizable(false);
	setSize(new Dimension(w,h));
	setLocation(new Point(0,0));
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	// MAIN PANEL
	JPanel mp=new JPanel();
	// The main panel stacks rows at gridx 0: title, network list, button row, second title,
	// options grid.
	mp.setSize(w,h);
	mp.setBackground(bg);
	mp.setForeground(fg);
	mp.setLayout(new GridBagLayout());
	c.gridwidth=1;
	c.gridx=0;
	c.gridy=0;
	// The panel is added to the frame before its children; Swing lays them out when the frame is
	// shown.
	add(mp);
	
	JLabel l=new JLabel("Networks");
	l.setBackground(bg);
	l.setForeground(Color.yellow);
	c.gridx=0;
	c.gridy=0;
	// Width 2 spans the label over the list; later rows keep it because the field is not reset.
	c.gridwidth=2;
	mp.add(l,c);

	mxList.setAutoscrolls(true);
	mxList.setBackground(fg);
	mxList.setFont(new Font("Monospaced",Font.PLAIN,12));
	mxList.setForeground(bg);
	mxList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	mxPane=new JScrollPane(mxList);
	mxPane.setPreferredSize(new Dimension(400,165));
	c.gridy++;
	mp.add(mxPane,c);	
	
	JPanel mpb=new JPanel();
	// The button row has its own GridBagLayout, so its grid coordinates start again at 0 below.
	mpb.setPreferredSize(new Dimension(440,30));
	mpb.setBackground(bg);
	mpb.setForeground(fg);
	mpb.setLayout(new GridBagLayout());
	c.gridwidth=2;
	c.anchor=GridBagConstraints.CENTER;
	c.gridy++;
	c.gridx=0;
	mp.add(mpb,c);

	l=new JLabel("XML Output Configurations");
	l.setBackground(bg);
	l.setForeground(Color.yellow);
	c.gridy++;
	mp.add(l,c);
	
	JPanel mpx=new JPanel();
	// Options grid: labels go in column 0 anchored east, inputs in column 1 spanning two cells
	// anchored west, one option per row.
	mpx.setPreferredSize(new Dimension(440,300));
	mpx.setBackground(bg);
	mpx.setForeground(fg);
	mpx.setLayout(new GridBagLayout());
	c.gridy++;
	mp.add(mpx,c);
	
	//setup control buttons for mp list display...
	mUp.setActionCommand("Matrix Up");
	mUp.addActionListener(this);
	// gridy and gridx are reset because the buttons go into mpb's own grid, one column each on row
	// 0.
	c.gridy=0;
	c.gridx=0;
	c.gridwidth=1;
	mpb.add(mUp,c);
	mDown.setActionCommand("Matrix Down");
	mDown.addActionListener(this);
	c.gridx++;
	mpb.add(mDown,c);
	mRemove.setActionCommand("Matrix Remove");
	mRemove.addActionListener(this);
	c.gridx++;
	mpb.add(mRemove,c);
	mLoad.setActionCommand("Matrix Load");
	mLoad.addActionListener(this);
	c.gridx++;
	mpb.add(mLoad,c);
	mConfig.setActionCommand("Matrix Config");
	mConfig.addActionListener(this);
	c.gridx++;
	mpb.add(mConfig,c);

	
	// normalizations
	l=new JLabel("World Normalization");
	l.setBackground(bg);
	l.setForeground(fg);
	c.gridx=0;
	c.gridy=0;
	c.gridwidth=1;
	c.anchor=GridBagConstraints.EAST;
	mpx.add(l,c);
	normWorld.setBackground(fg);
	normWorld.setForeground(bg);
	normWorld.setPreferredSize(new Dimension(100,20));
	c.anchor=GridBagConstraints.WEST;
	c.gridwidth=2;
	c.gridx++;
	mpx.add(normWorld,c);
	l=new JLabel("Size Normalization");
	l.setBackground(bg);
	l.setForeground(fg);
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	c.anchor=GridBagConstraints.EAST;
	mpx.add(l,c);
	normSize.setBackground(fg);
	normSize.setForeground(bg);
	normSize.setPreferredSize(new Dimension(100,20));
	c.anchor=GridBagConstraints.WEST;
	c.gridwidth=2;
	c.gridx++;
	mpx.add(normSize,c);
	l=new JLabel("Spin Normalization");
	l.setBackground(bg);
	l.setForeground(fg);
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	c.anchor=GridBagConstraints.EAST;
	mpx.add(l,c);
	normSpin.setBackground(fg);
	normSpin.setForeground(bg);
	normSpin.setPreferredSize(new Dimension(100,20));
	c.anchor=GridBagConstraints.WEST;
	c.gridwidth=2;
	c.gridx++;
	mpx.add(normSpin,c);

	// output configuration list box
	l=new JLabel("Output Type");
	l.setBackground(bg);
	l.setForeground(fg);
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	c.anchor=GridBagConstraints.EAST;
	mpx.add(l,c);
	outList.setAutoscrolls(true);
	outList.setBackground(fg);
	outList.setForeground(bg);
	outList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	outPane=new JScrollPane(outList);
	outPane.setPreferredSize(new Dimension(250,40));
	c.gridx++;
	c.gridwidth=2;
	mpx.add(outPane,c);
	// The order matters only for the default selection: index 1 set below picks "Jacob's Ladder 12
	// XML", the one format that asks for a single file rather than a folder.
	String [] types={"Delimited Files","Jacob's Ladder 12 XML","Microsoft Excel 97 Files","NetTunes Files","Pajek Files"};
	outList.setListData(types);

	// include spin in output?
	l=new JLabel("Include Spin");
	l.setBackground(bg);
	l.setForeground(fg);
	c.anchor=GridBagConstraints.EAST;
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	mpx.add(l,c);
	iSpin.setBackground(bg);
	iSpin.setForeground(fg);
	c.gridx++;
	c.gridwidth=2;
	c.anchor=GridBagConstraints.WEST;
	mpx.add(iSpin,c);

	// include surface in output?
	l=new JLabel("Include Surface");
	l.setBackground(bg);
	l.setForeground(fg);
	c.anchor=GridBagConstraints.EAST;
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	mpx.add(l,c);
	iSurface.setBackground(bg);
	iSurface.setForeground(fg);
	c.gridx++;
	c.gridwidth=2;
	c.anchor=GridBagConstraints.WEST;
	mpx.add(iSurface,c);

	// include music in output?
	l=new JLabel("Include Music");
	l.setBackground(bg);
	l.setForeground(fg);
	c.anchor=GridBagConstraints.EAST;
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	mpx.add(l,c);
	iMusic.setBackground(bg);
	iMusic.setForeground(fg);
	c.gridx++;
	c.gridwidth=2;
	c.anchor=GridBagConstraints.WEST;	
	mpx.add(iMusic,c);

	// Coordinates to surface?
	l=new JLabel("Coords to Surface");
	l.setBackground(bg);
	l.setForeground(fg);
	c.anchor=GridBagConstraints.EAST;
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	mpx.add(l,c);
	crdSurfaces.setBackground(bg);
	crdSurfaces.setForeground(fg);
	c.gridx++;
	c.gridwidth=2;
	c.anchor=GridBagConstraints.WEST;	
	mpx.add(crdSurfaces,c);

	// generate coordiantes option
	l=new JLabel("Generate Coordiantes");
	l.setBackground(bg);
	l.setForeground(fg);
	c.anchor=GridBagConstraints.EAST;
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	mpx.add(l,c);
	gCrd.setBackground(bg);
	gCrd.setForeground(fg);
	c.gridx++;
	c.gridwidth=2;
	c.anchor=GridBagConstraints.WEST;	
	mpx.add(gCrd,c);

	// rotate coordiantes option
	l=new JLabel("Rotate All Coordiantes");
	l.setBackground(bg);
	l.setForeground(fg);
	c.anchor=GridBagConstraints.EAST;
	c.gridx=0;
	c.gridy++;
	c.gridwidth=1;
	mpx.add(l,c);
	rCrd.setBackground(bg);
	rCrd.setForeground(fg);
	c.gridx++;
	c.gridwidth=2;
	c.anchor=GridBagConstraints.WEST;	
	mpx.add(rCrd,c);

	// generate xml button
	genXML.setActionCommand("Generate XML");
	genXML.addActionListener(this);
	c.anchor=GridBagConstraints.CENTER;
	c.gridwidth=3;
	c.gridx=0;
	c.gridy++;
	mpx.add(genXML,c);

	// set defaults
	outList.setSelectedIndex(1);
	normWorld.setText("100.0");
	normSize.setText("10.0");
	normSpin.setText("10.0");

	// With no networks yet this just shows an empty list.
	rebuildMatrixList();
	setVisible(true);
	// The warning is raised after setVisible so the dialog has a visible parent window.
	if(skipSound==true){
	    javax.swing.JOptionPane.showMessageDialog(this,"Use of MIDI/Instruments/Frequency is disabled:\n\n"+dMsg,"Application Warning",JOptionPane.WARNING_MESSAGE);	
	    return;
	}

    }

    /**
     * Dispatches on the action command strings set in the constructor and in the load dialogs;
     * each branch returns on its own, and an unknown command does nothing.
     */
    public void actionPerformed(ActionEvent e){

        //NETWORKS LIST
        if(e.getActionCommand().equals("Matrix Config")){
            // Review needs exactly one selected row; each press opens a new mxEditTable window
            // filled from that network.
            Object [] list=mxList.getSelectedValues();
            if(list.length!=1){
                JOptionPane.showMessageDialog(this,"You must select one and only one Network to review.","Input Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
            NetMX nmx=Matrixes.get(list[0].toString());
            // Remembered so rebuildMatrixList can show the reviewed name.
            cMatrix=list[0].toString();
            new mxEditTable().setMX(nmx);
        }

        else if(e.getActionCommand().equals("Matrix Remove")){
            // Each selected name is removed from both the table and the ordered list; indexOf
            // finds its position because list rows are exactly the MatrixNames entries.
            Object [] list=mxList.getSelectedValues();
            if(list.length==0)
                return;
            for(int i=0;i<list.length;i++){
                Matrixes.remove(list[i].toString());
                MatrixNames.remove(MatrixNames.indexOf(list[i].toString()));
                if(cMatrix==list[i].toString()){
                    cMatrix="";
                }
            }
            // Trimming only frees capacity; the rebuild that follows renumbers the remaining
            // networks 1..n in their new order.
            MatrixNames.trimToSize();
            rebuildMatrixList();
            return;
        }

        else if(e.getActionCommand().equals("Matrix Up")){
            // Move Up swaps each selected row with the one above. Nothing moves when the top row
            // is selected or every row is selected, since a block cannot move past the top.
            if(Matrixes.isEmpty())
                return;
            int [] list=mxList.getSelectedIndices();
            if(list.length==0){
                JOptionPane.showMessageDialog(this,"You must select at least one Matrix to move Up in the list.","Input Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(list[0]==0 || list.length==Matrixes.size())
                return;
            // Indices are walked in ascending order so an adjacent block moves up as one. Example:
            // rows 2 and 3 selected; swapping 2 with 1 and then 3 with 2 places them at rows 1 and
            // 2 in the same relative order.
            for(int i=0;i<list.length;i++){
                NetMX mx1=Matrixes.get(MatrixNames.get(list[i]));
                NetMX mx2=Matrixes.get(MatrixNames.get(list[i]-1));
                // IDs are swapped to match, though rebuildMatrixList renumbers them from position
                // anyway.
                int id1=mx1.getID();
                int id2=mx2.getID();
                mx1.setID(id2);
                mx2.setID(id1);
                // Only the list entries are swapped; Matrixes is keyed by name, so it needs no
                // change.
                MatrixNames.set(list[i],mx2.getName());
                MatrixNames.set(list[i]-1,mx1.getName());
            }
            rebuildMatrixList();
            return;
        }


        else if(e.getActionCommand().equals("Matrix Down")){
            // Move Down mirrors Move Up: nothing moves when the bottom row or every row is
            // selected.
            if(Matrixes.isEmpty())
                return;
            int [] list=mxList.getSelectedIndices();
            if(list.length==0){
                JOptionPane.showMessageDialog(this,"You must select at least one Matrix to move Down in the list.","Input Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(list[list.length-1]==Matrixes.size()-1|| list.length==Matrixes.size())
                return;
            // Indices are walked from last to first so an adjacent block moves down together.
            // Example with five rows and rows 1 and 2 selected: swap 2 with 3 first, then 1 with
            // 2, leaving them at rows 2 and 3.
            for(int i=list.length-1;i>=0;i--){
                NetMX mx1=Matrixes.get(MatrixNames.get(list[i]));
                NetMX mx2=Matrixes.get(MatrixNames.get(list[i]+1));
                int id1=mx1.getID();
                int id2=mx2.getID();
                mx1.setID(id2);
                mx2.setID(id1);
                MatrixNames.set(list[i],mx2.getName());
                MatrixNames.set(list[i]+1,mx1.getName());
            }
            rebuildMatrixList();
            return;
        }

        else if(e.getActionCommand().equals("Matrix Load")){
            // Load asks a chain of questions for the chosen input form, then for the file, then
            // runs the matching loader. A null from any dialog means the user cancelled, and the
            // load stops with nothing changed.
            String iType="";
            String fType="";
            String dType="";
            String rType="";
            String pType="";
            String aType="";
            String cType="";
            // These exact strings are compared later to pick a loader, so the choices and the
            // comparisons must stay identical.
            Object[] itypes={"Attributes","Data List","Edge Color Matrix","JL-11 Excel File","JL-12 XML File","Matrix","Link Pairs"};
            Object[] ftypes={"Microsoft Excel","Delimited UTF8/ASCII"};
            Object[] dtypes={"Tab","Comma","Space","Pipe"};
            Object[] rtypes={"Strength","Distance"};
            Object[] ptypes={"Binary","Strength"};
	    Object[] ctypes={"Red","Green","Blue"};
            // Defaults to "Matrix"; the cast works because every choice is a String.
            iType=(String)JOptionPane.showInputDialog(this,"What form will the input take?","Load Matrix Data",JOptionPane.PLAIN_MESSAGE,null,itypes,"Matrix");
            if(iType==null)
                return;
            if(iType.equals("Matrix")){
                // Delimited files also need a delimiter, while Excel files do not. Strength versus
                // Distance is recorded on the network as its type.
                fType=(String)JOptionPane.showInputDialog(this,"What type of file is it?","Load Matrix Data",JOptionPane.PLAIN_MESSAGE,null,ftypes,"Delimited UTF8/ASCII");
                if(fType==null)
                    return;
                if(fType.equals("Delimited UTF8/ASCII")){
                    dType=(String)JOptionPane.showInputDialog(this,"What type of delimiter is used?","Load Matrix Data",JOptionPane.PLAIN_MESSAGE,null,dtypes,"Tab");
                    if(dType==null)
                        return;
                }
                rType=(String)JOptionPane.showInputDialog(this,"What type of relation is it?","Load Matrix Data",JOptionPane.PLAIN_MESSAGE,null,rtypes,"Strength");
                if(rType==null)
                    return;
            }
            else if(iType.equals("Edge Color Matrix")){
                //get selected matrix to apply edge col to...
                Object [] mxlist=mxList.getSelectedValues();
                // An edge colour matrix applies to an existing network, so exactly one row must be
                // selected. aType carries that network's name to the loader.
                if(mxlist.length!=1){
                    JOptionPane.showMessageDialog(this,"You must select one and only one Matrix to apply Attributes to.","Load Attributes Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // List rows are Strings, because the list data is set from a String array.
                aType=(String)mxlist[0];
                fType=(String)JOptionPane.showInputDialog(this,"What type of file is it?","Load Edge Color Matrix Data",JOptionPane.PLAIN_MESSAGE,null,ftypes,"Delimited UTF8/ASCII");
                if(fType==null)
                    return;
                if(fType.equals("Delimited UTF8/ASCII")){
                    dType=(String)JOptionPane.showInputDialog(this,"What type of delimiter is used?","Load Edge Color Matrix Data",JOptionPane.PLAIN_MESSAGE,null,dtypes,"Tab");
                    if(dType==null)
                        return;
                }
		cType=(String)JOptionPane.showInputDialog(this,"Which Color?","Load Edge Color Matrix Data",JOptionPane.PLAIN_MESSAGE,null,ctypes,"Red");
		if(cType==null)
		    return;
            }
            else if(iType.equals("Data List")){
                // A Data List is a manifest file in which each line describes another file to
                // load, so only its delimiter is asked for here.
                dType=(String)JOptionPane.showInputDialog(this,"What type of delimiter is used?","Load Data List",JOptionPane.PLAIN_MESSAGE,null,dtypes,"Tab");
                if(dType==null)
                    return;
            }
            else if(iType.equals("Attributes")){
                // Attributes can come from Excel or a delimited file and are applied to the single
                // selected network.
                fType=(String)JOptionPane.showInputDialog(this,"What type of file is it?","Load Attributes Data",JOptionPane.PLAIN_MESSAGE,null,ftypes,"Delimited UTF8/ASCII");
                if(fType==null)
                    return;
                if(fType.equals("Delimited UTF8/ASCII")){
                    dType=(String)JOptionPane.showInputDialog(this,"What type of delimiter is used?","Load Attributes Data",JOptionPane.PLAIN_MESSAGE,null,dtypes,"Tab");
                    if(dType==null)
                        return;
                }
                //get selected matrix to apply attributes to...
                Object [] mxlist=mxList.getSelectedValues();
                // The selection is checked only after the file questions, so cancelling earlier
                // needs no selection.
                if(mxlist.length!=1){
                    JOptionPane.showMessageDialog(this,"You must select one and only one Matrix to apply Attributes to.","Load Attributes Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }
                aType=(String)mxlist[0];
            }
            else if(iType.equals("Link Pairs")){
		// Link pairs are read as delimited text. For Strength relations the user also chooses
		// whether missing data is binary; for Distance, pType stays empty and loadLinkPairs then
		// passes false.
		dType=(String)JOptionPane.showInputDialog(this,"What type of delimiter is used?","Load Link Pairs",JOptionPane.PLAIN_MESSAGE,null,dtypes,"Tab");
		if(dType==null)
		    return;
		rType=(String)JOptionPane.showInputDialog(this,"What type of relation is it?","Load Link Pairs",JOptionPane.PLAIN_MESSAGE,null,rtypes,"Strength");
		if(rType==null)
		    return;
		if(rType.equals("Strength")){
		    pType=(String)JOptionPane.showInputDialog(this,"Binary for Missing Data?","Load Link Pairs",JOptionPane.PLAIN_MESSAGE,null,ptypes,"Binary");
		    if(pType==null)
			return;
		}
	    }
		
            //get file name for input first!
            JFileChooser chooser=new JFileChooser();
            // Only the file chooser's approve result continues; cancelling or an error in the
            // dialog stops the load.
            chooser.setMultiSelectionEnabled(false);
            int returnVal = chooser.showOpenDialog(this);
            if(returnVal != JFileChooser.APPROVE_OPTION)
                return;

            // The absolute path becomes FU's current file, which every loader below reads from.
            FU.setFileName(chooser.getSelectedFile().getAbsolutePath());

            try {
                // Manifest line layout: [0] input type, [1] network name (falls back to the file
                // path [2] when blank), [3] delimiter, [4] relation type. Optional triples add
                // attributes at 5–7 and red, green and blue edge colours at 8–10, 11–13 and 14–16.
                if(iType.equals("Data List")){
                    ArrayList <String[]> dl=new ArrayList <String[]>();
                    if(dType.equals("Comma")){
                        dl=FU.loadDataList(",");
                    }
                    else if(dType.equals("Pipe")){
                        dl=FU.loadDataList("|");
                    }
                    else if(dType.equals("Space")){
                        dl=FU.loadDataList(" ");
                    }
                    else{//default tab
                        dl=FU.loadDataList("\t");
                    }
                    if(dl.isEmpty())
                        throw new Exception("The file is empty.");
                    // Lines load in order. A failure in any line throws to the catch below, but
                    // networks loaded from earlier lines stay loaded.
                    for(int i=0;i<dl.size();i++){
                        String[] configs=dl.get(i);
                        if(configs[1].equals("")){
                            configs[1]=configs[2];
                        }
                        if(configs.length<5)
                            throw new Exception("Invalid Configs line "+(i+1)+".  Must be at least 5 items.");
                        // A name already present aborts the whole manifest at this line, before
                        // any file is read.
                        if(Matrixes.containsKey(configs[1]))
                            throw new Exception(configs[1]+" has already been loaded.  Delete the existing matrix or rename it to load it again.");

                        // FU is pointed at this line's data file, because the loaders take their
                        // input from FU rather than from a parameter.
                        FU.setFileName(configs[2]);
                        if(configs[0].equals("Matrix-Delim")){
                            // old=false makes loadDelimMX create a new network named configs[1]
                            // instead of filling a selected one.
                            loadDelimMX(configs[1],configs[3],configs[4],false);
                        }
                        else if(configs[0].equals("Matrix-Excel")){
                            // For Excel, configs[4] gives the relation type. The network names
                            // come from the sheet names, not from configs[1].
                            loadExcelMX(configs[4]);
                        }
                        else if(configs[0].equals("JL-12 XML File")){
                            loadXMLData();
                        }
                        else if(configs[0].equals("JL-11 Excel File")){
                            // false imports every sheet without asking, so a manifest load runs
                            // without prompts.
                            loadJL11(false);
                        }
			else if(configs[0].equals("Link Pairs")){
			    loadLinkPairs(configs[1],configs[3],configs[4]);
			}
		        else{
                            throw new Exception("Unknown Data Input Type ("+configs[0]+").");
                        }

                        // Attribute triple: [5] file type, [6] file, [7] delimiter, applied to the
                        // network named in [1] with prompts turned off. All three must be
                        // non-empty.
                        if(configs.length>=8){
                            //load attributes at index 5,6,7
                            if(!configs[5].equals("") && !configs[6].equals("") && !configs[7].equals("")){
                                FU.setFileName(configs[6]);
                                loadAttributeData(configs[5],configs[7],configs[1],false);
                            }
                        }
			// red
			if(configs.length>=11){
			    // Red edge colours: [8] file type, [9] file, [10] delimiter, applied to the
			    // network named in [1].
			    if(!configs[8].equals("") && !configs[9].equals("") && !configs[10].equals("")){
				FU.setFileName(configs[9]);
				loadEdgeColorMX(configs[8],configs[10],"Red",configs[1]);
			    }
			}
			// green
			if(configs.length>=14){
			    // Green edge colours use the triple at 11–13 in the same way.
			    if(!configs[11].equals("") && !configs[12].equals("") && !configs[13].equals("")){
				FU.setFileName(configs[12]);
				loadEdgeColorMX(configs[11],configs[13],"Green",configs[1]);
			    }
			}
			// blue
			if(configs.length>=17){
			    // Blue edge colours use the triple at 14–16 in the same way.
			    if(!configs[14].equals("") && !configs[15].equals("") && !configs[16].equals("")){
				FU.setFileName(configs[15]);
				loadEdgeColorMX(configs[14],configs[16],"Blue",configs[1]);
			    }
			}
                    }
                    // Returning here skips the single-file branches below, which the manifest has
                    // already handled line by line.
                    return;
                }

		// EDGE COLOR ONLY
		else if(iType.equals("Edge Color Matrix")){
		    // Any file type other than delimited text is read as an Excel workbook.
		    if(fType.equals("Delimited UTF8/ASCII")){
			loadDelimEdgeColorMX(FU.getFileName(),dType,cType,aType);
		    }
		    else{
			loadExcelEdgeColorMX(cType,aType);
		    }
		    return;
		}

                // MATRIX
                else if(iType.equals("Matrix")){
                    //a single selected matrix receives the loaded relations
                    Object [] mxlist=mxList.getSelectedValues();
                    // With no selection, the new network is named by the file's full path. With
                    // one selected network, isOld makes loadDelimMX add relations into it. More
                    // than one selection is refused.
                    String mxn=FU.getFileName();
                    boolean isOld=false;
                    if(mxlist.length>1){
                        JOptionPane.showMessageDialog(this,"You must select one and only one Matrix to apply relations to.","Load Matrix Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    else if(mxlist.length==1){
                        mxn=(String)mxlist[0];
                        isOld=true;
                    }
                    // Only the delimited path uses the selection; the Excel path creates one
                    // network per accepted sheet, named after the sheet.
                    if(fType.equals("Delimited UTF8/ASCII")){
                        loadDelimMX(mxn,dType,rType,isOld);
                    }
                    else{
                        loadExcelMX(rType);
                    }
                    return;
                }

                // JL-12 XML File
                else if(iType.equals("JL-12 XML File")){
                    loadXMLData();
                    return;
                }

                else if(iType.equals("JL-11 Excel File")){
                    // true makes loadJL11 ask about each sheet.
                    loadJL11(true);
                    return;
                }

                else if(iType.equals("Attributes")){
                    // true makes loadAttributeData ask per sheet and per attribute column.
                    loadAttributeData(fType,dType,aType,true);
                    return;
                }

		else if(iType.equals("Link Pairs")){
		    // The network created from link pairs is named by the file's full path.
		    loadLinkPairs(FU.getFileName(),dType,pType);
                    return;
		}
            }
            catch(Exception E){
                // Any loader failure ends here. The message names the file, and FU's file name is
                // cleared; networks already added before the failure stay loaded.
                JOptionPane.showMessageDialog(this,"Your input file "+FU.getFileName()+" had the following Error:\n\n"+E.getMessage(),"Load Data Error",JOptionPane.ERROR_MESSAGE);
                FU.setFileName("");
                E.printStackTrace();
                return;
            }
        }

        else if(e.getActionCommand().equals("Generate XML")){
            //verify data first
            double normW=0;
            // Generate XML checks the networks and the three normalization fields, asks where to
            // write, then starts PThread. Every validation failure is thrown as an Exception whose
            // message the catch shows.
            double normS=0;
            double normSP=0;
            double [] mult={0,0,0,0,0,0,0};
            double [] max={0,0,0,0,0,0,0};
            
            try{
                // At least one network must be loaded.
                if(Matrixes.isEmpty())
                    throw new Exception("You must specify at least one input file to generate Output from.");

                try{
                    // Text that does not parse as a double is reported with the same message as an
                    // out-of-range value.
                    normW=Double.valueOf(normWorld.getText()).doubleValue();
                }
                catch(java.lang.NumberFormatException E){
                    throw new Exception("Invalid World Normalization (world > 0.0)");
                }
                // World must be positive.
                if(normW<=0.0)
                    throw new Exception("Invalid World Normalization (world > 0.0)");
                
                try{
                    normS=Double.valueOf(normSize.getText()).doubleValue();
                }
                catch(java.lang.NumberFormatException E){
                    throw new Exception("Invalid Size Normalization (world > size > 0.0)");
                }
                // Size must lie strictly between 0 and world: with world 100, a size of 100 or of
                // 0 is rejected, while 99.9 passes.
                if(normS<=0.0 || normS>=normW)
                    throw new Exception("Invalid Size Normalization (world > size > 0.0)");

                try{
                    normSP=Double.valueOf(normSpin.getText()).doubleValue();
                }
                catch(java.lang.NumberFormatException E){
                    throw new Exception("Invalid Spin Normalization (spin > 0.0)");
                }
                // Spin must be positive; unlike size, it has no upper bound tied to world.
                if(normSP<=0.0)
                    throw new Exception("Invalid Spin Normalization (spin > 0.0)");

                // export info, wrap up etc, etc.
                boolean still=true;
                // still defaults to true and changes only for a JL-12 animation.
                String oType=(String)outList.getSelectedValue();
                String sType=null;
                JFileChooser chooser=null;
                String fname="";
                String fdir="";

                // JL-12 output goes to one chosen file; the open dialog is used to pick its path.
                if(oType.equals("Jacob's Ladder 12 XML")){
                    chooser=new JFileChooser();
                    chooser.setMultiSelectionEnabled(false);
                    int returnVal = chooser.showOpenDialog(this);
                    if(returnVal != JFileChooser.APPROVE_OPTION)
                	return;

                    // Cancelling this dialog returns null, so the loop keeps asking until
                    // Animation or Still is chosen.
                    while(sType==null){
                        sType=(String)JOptionPane.showInputDialog(this,"Animation or Still JL-12 Display?","Jacob's Ladder 12 XML Output",JOptionPane.PLAIN_MESSAGE,null,new String [] {"Animation","Still"},"Still");
                    }
                    if(sType.equals("Animation"))
                        still=false;
                    // For JL-12 output fname is set and fdir stays empty; the other formats leave
                    // fname empty and set fdir.
                    fname=chooser.getSelectedFile().getAbsolutePath();
                }
                else{

                    // Every other format writes into a chosen folder, so only directories can be
                    // selected.
                    chooser=new JFileChooser();
                    chooser.setMultiSelectionEnabled(false);
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnVal = chooser.showOpenDialog(this);
                    if(returnVal != JFileChooser.APPROVE_OPTION)
                	return;

                    fdir=chooser.getSelectedFile().getAbsolutePath();
                }

                // generate the outputs on a separate thread while this window is hidden
                setVisible(false);
                // The window is hidden first and the work runs on a new thread, so the Swing event
                // thread stays free. The maps, the option flags and SU are handed over as they
                // stand.
                new PThread(this,Matrixes,MatrixNames,normW,normS,normSP,
                	    crdSurfaces.isSelected(),
                	    gCrd.isSelected(),
                	    rCrd.isSelected(),
                	    still,
                	    oType,
                	    iSpin.isSelected(),
                	    iSurface.isSelected(),
                	    iMusic.isSelected(),
                	    fname,
                	    fdir,
                	    SU
                ).start();
                return;
            }
            catch(Exception E){
                // Shows the window again in case the failure came after it was hidden.
                setVisible(true);
                JOptionPane.showMessageDialog(this,E.getMessage(),"Create XML Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }

    /**
     * Replaces the network stored under its name. MatrixNames is not changed, so a network whose
     * name is not already listed will not appear in the list.
     */
    public void updateMatrix(NetMX nmx){
        Matrixes.put(nmx.getName(),nmx);
        return;
    }

    public void rebuildMatrixList(){
        // The array has one slot per network, filled in MatrixNames order; each network's ID
        // becomes its position plus one. Example: names [a, b, c] give IDs 1, 2, 3.
        String [] list=new String[Matrixes.size()];
        for(int i=0;i<MatrixNames.size();i++){
            list[i]=MatrixNames.get(i);
            NetMX nmx=Matrixes.get(list[i]);
            nmx.setID(i+1);
        }
        // setListData replaces the rows shown, which also drops the current selection.
        mxList.removeAll();
        mxList.setListData(list);
        mName.setText(cMatrix);
        return;
    }

    public void showError(String message){
        // Makes the window visible again before the dialog, since it was hidden while outputs were
        // generated.
        setVisible(true);
        JOptionPane.showMessageDialog(this,"An error occurred during processing:\n\n"+message,"Error Notice",JOptionPane.ERROR_MESSAGE);
        return;
    }

    public void showMessage(String message){
        // Same as showError: the window reappears before the result message is shown.
        setVisible(true);
        JOptionPane.showMessageDialog(this,message,"SelroTia Processing Results",JOptionPane.INFORMATION_MESSAGE);
        return;
    }

    /**
     * Routes an edge colour file by its file type string; anything other than delimited text is
     * read as Excel. The file comes from FU's current name.
     */
    private void loadEdgeColorMX(String type, String delim, String color, String mxname) throws Exception{
	if(type.equals("Delimited UTF8/ASCII")){
	    loadDelimEdgeColorMX(FU.getFileName(),delim,color,mxname);
	}
	else{
	    loadExcelEdgeColorMX(color,mxname);
	}
	return;
    }

    private void loadExcelEdgeColorMX(String color, String mxname) throws Exception{
        // Only the first worksheet is read; extra sheets are ignored.
        jxl.Workbook wb=FU.loadExcelFile();
        jxl.Sheet[] wbs=wb.getSheets();
        if(wbs.length==0)
            throw new Exception("This Excel File Does not contain any worksheets!");

        // The sheet must be square and match the target network's node count N, or loading is
        // refused.
        int rCnt=wbs[0].getRows();
        int cCnt=wbs[0].getColumns();

        if(!Matrixes.containsKey(mxname)){
            throw new Exception("The matrix to apply to "+mxname+" does not seem to exist anymore.");
        }
        
        NetMX mx=Matrixes.get(mxname);

        if(rCnt!=cCnt || rCnt!=mx.getSize())
            throw new Exception("The color matrix specified does not contain an NxN matrix of color values for "+mxname+" with size "+mx.getSize());
	
        // Each cell is visited once: the diagonal cell, then for every column k after r both the
        // cell at row r, column k and the one at row k, column r. In jxl getCell(column,row), so
        // the cell in row r and column k colours the edge from r to k.
        for(int r=0;r<mx.getSize();r++){
            jxl.Cell c=wbs[0].getCell(r,r);
            java.lang.Double strength=new java.lang.Double(c.getContents());
	    // Example: -3 is stored as -1, while 0 stays 0, so a zero value still means a colour of 0
	    // rather than no colour.
	    if(strength<0){    // negative values mean no color
		strength=-1.0;    // use -1 instead of 0 as there can be edges of strength 0
	    }
	    mx.setEdgeColor(color,r,r,strength);
            for(int k=r+1;k<mx.getSize();k++){
                // Blank or non-numeric cells make the Double constructor throw, which aborts the
                // load with that message.
                c=wbs[0].getCell(k,r);
                strength=new java.lang.Double(c.getContents());
		if(strength<0){    // negative values mean no color
		    strength=-1.0;    // use -1 instead of 0 as there can be edges of strength 0
		}
		mx.setEdgeColor(color,r,k,strength);
                c=wbs[0].getCell(r,k);
                strength=new java.lang.Double(c.getContents());
		if(strength<0){    // negative values mean no color
		    strength=-1.0;    // use -1 instead of 0 as there can be edges of strength 0
		}
		mx.setEdgeColor(color,k,r,strength);
            }
        }
        return;
    }

    /**
     * Reads the delimited colour matrix from FU's current file; every caller here passes that same
     * path as filename.
     */
    private void loadDelimEdgeColorMX(String filename, String delim, String color, String mxname) throws Exception{
	// A colour file whose path is already a network name is refused.
	if(Matrixes.containsKey(FU.getFileName()))
            throw new Exception("This file already exists as a matrix name.");

	// The delimiter name maps to its character; any name not listed falls back to tab.
	double [][] mx=new double[0][0];
	if(delim.equals("Comma")){
	    mx=FU.loadMX(",");
	}
	else if(delim.equals("Pipe")){
	    mx=FU.loadMX("|");
	}
	else if(delim.equals("Space")){
	    mx=FU.loadMX(" ");
	}
	else{
	    mx=FU.loadMX("\t");
	}
	
	// The target network is looked up by name, and the file must be N×N for its node count N.
	NetMX mtx=Matrixes.get(mxname);
	if(mx.length!=mx[0].length || mx.length!=mtx.getSize()){
	    throw new Exception("The color matrix specified does not contain an NxN matrix of color values for "+mxname+" with size "+mtx.getSize());
	}
	
	// Same single pass as the Excel version: diagonal first, then both mirror cells of each pair.
	// Negatives are rewritten to -1 in the loaded array before being stored.
	for(int u=0;u<mtx.getSize();u++){
            if(mx[u][u]<0){  // negative values mean no color
                mx[u][u]=-1.0; // use -1 instead of 0 as can be edges of strength 0.
            }
	    mtx.setEdgeColor(color,u,u,mx[u][u]);
	    for(int v=u+1;v<mtx.getSize();v++){
		if(mx[u][v]<0){  // negative values mean no color
                    mx[u][v]=-1.0; // use -1 instead of 0 as can be edges of strength 0.
                }
		mtx.setEdgeColor(color,u,v,mx[u][v]);
		if(mx[v][u]<0){  // negative values mean no color
                    mx[v][u]=-1.0; // use -1 instead of 0 as can be edges of strength 0.
                }
		mtx.setEdgeColor(color,v,u,mx[v][u]);
	    }
	}
	return;
    }

    /**
     * Each worksheet can become a network named after the sheet, holding the relation type given.
     */
    private void loadExcelMX(String rType) throws Exception{
        jxl.Workbook wb=FU.loadExcelFile();
        jxl.Sheet[] wbs=wb.getSheets();
        // yorn holds the option index returned by the dialog: 0 Yes, 1 No, 2 Yes to All, 3 Cancel,
        // or -1 when the dialog is closed, which is treated like No.
        int yorn=0;

        if(wbs.length==0)
            throw new Exception("This Excel File Does not contain any worksheets!");

        // Sheets imported before a later sheet throws stay loaded.
        for(int i=0;i<wbs.length;i++){
            Object[] options={"Yes","No","Yes to All","Cancel"};
            String nm=wbs[i].getName();
            // The name clash is checked before asking, so an existing sheet name stops the import
            // even if the user would have skipped that sheet.
            if(Matrixes.containsKey(nm)){
                throw new Exception("The matrix "+nm+" already exists.\nPlease rename the spreadsheet or existing matrix.");
            }

            // After Yes to All, no more questions are asked for the remaining sheets.
            if(yorn!=2){
                yorn=javax.swing.JOptionPane.showOptionDialog(this,"Would you like to import "+nm+"?","Matrix Import",javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,null);
            }

            if(yorn==0 || yorn==2){
                NetMX newMatrix=new NetMX();
                newMatrix.setType(rType);
                newMatrix.setName(nm);
                int rCnt=wbs[i].getRows();
                int cCnt=wbs[i].getColumns();
                if(rCnt!=cCnt)
                    throw new java.lang.Exception("Spreadsheet ("+nm+") Row and Column Count do not match (R="+rCnt+",C="+cCnt+").");
                // The node count comes from the row count, which has already been checked to equal
                // the column count.
                newMatrix.setSize(rCnt);
		newMatrix.initialize();
                // Cells are visited as in the colour loaders: the cell in row j and column k
                // becomes the relation from j to k.
                for(int j=0;j<rCnt;j++){
                    jxl.Cell c=wbs[i].getCell(j,j);
                    Double strength=new Double(c.getContents());
                    // Unlike the delimited loader, negative cells are dropped here too; only
                    // values above 0 are stored.
                    if(strength>0){    // ignore zero or negative relations...
			newMatrix.setRelation(j,j,strength);	
                    }
                    for(int k=j+1;k<cCnt;k++){
                        c=wbs[i].getCell(k,j);
                        strength=new Double(c.getContents());
        
                        if(strength>0){    // ignore zero or negative relations...
			    newMatrix.setRelation(j,k,strength);			    
                        }

                        c=wbs[i].getCell(j,k);
                        strength=new Double(c.getContents());

                        if(strength>0){    // ignore zero or negative relations...
			    newMatrix.setRelation(k,j,strength);			    
                        }
                    }
                }

                // The ID equals the new list length, which matches the position rebuildMatrixList
                // will give it.
                MatrixNames.add(newMatrix.getName());
                newMatrix.setID(MatrixNames.size());
                Matrixes.put(newMatrix.getName(),newMatrix);
                rebuildMatrixList();
            }
            else if(yorn==3){
                return;
            }
        }
        return;
    }

    /**
     * Builds a network from a delimited N×N file or, when old is true, writes the file's relations
     * into the existing network named mxname.
     */
    private void loadDelimMX(String mxname,String dType, String rType,boolean old) throws Exception{
        // A new network is named by the caller, but the clash check compares FU's file path. It is
        // skipped when filling an existing network.
        if(Matrixes.containsKey(FU.getFileName()) && old==false)
            throw new Exception("This file already exists as a matrix name.");

        double [][] mx=new double[0][0];
        if(dType.equals("Comma")){
            mx=FU.loadMX(",");
        }
        else if(dType.equals("Pipe")){
            mx=FU.loadMX("|");
        }
        else if(dType.equals("Space")){
            mx=FU.loadMX(" ");
        }
        else{
            // defaults to tab delimiter
            mx=FU.loadMX("\t");
        }

        // An existing network is reused as is; only a new one is sized from the file's row count
        // and named.
        NetMX newMatrix = new NetMX();
        // For an existing network, the file's size is not compared with the network's node count.
        if((Matrixes.containsKey(mxname) && old==true)){
            newMatrix=Matrixes.get(mxname);
        }
        else{
            newMatrix.setSize(mx.length);
            newMatrix.setName(mxname);
	    newMatrix.initialize();
        }

        // The relation type is set even on an existing network, replacing its earlier type.
        newMatrix.setType(rType);

        // Zero cells are skipped but negative ones are stored, unlike the Excel loader. Each cell
        // is visited once: mx[u][v] becomes the relation from u to v.
        for(int u=0;u<mx.length;u++){
            if(mx[u][u]!=0){  // only use nonzero relations
                newMatrix.setRelation(u,u,mx[u][u]);
            }
            for(int v=u+1;v<mx.length;v++){
		if(mx[u][v]!=0){  // only use nonzero relations
                    newMatrix.setRelation(u,v,mx[u][v]);
		}
		if(mx[v][u]!=0){   // only use nonzero relations
                    newMatrix.setRelation(v,u,mx[v][u]);
		}
            }
        }

        // An existing network keeps its name and list position; only a new one is appended to
        // MatrixNames.
        if(old==true){
            Matrixes.put(mxname,newMatrix);
        }
        else{
            MatrixNames.add(newMatrix.getName());
            newMatrix.setID(MatrixNames.size());
            Matrixes.put(newMatrix.getName(),newMatrix);
        }
        rebuildMatrixList();
        return;
    }

    /**
     * Imports JL-11 sheets as coordinate networks. With ask false, the Yes to All state is preset
     * so no question is shown.
     */
    private void loadJL11(boolean ask) throws Exception{
        jxl.Workbook wb=FU.loadExcelFile();
        jxl.Sheet[] wbs=wb.getSheets();
        int yorn=0;

        // Same option numbering as loadExcelMX: 0 Yes, 2 Yes to All, 3 Cancel, and anything else
        // skips the sheet.
        if(!ask)
            yorn=2;
	
        if(wbs.length==0)
            throw new Exception("This Excel File Does not contain any worksheets!");
            
        for(int i=0;i<wbs.length;i++){
            Object[] options={"Yes","No","Yes to All","Cancel"};
            String nm=wbs[i].getName();
            if(yorn!=2){
                yorn=javax.swing.JOptionPane.showOptionDialog(this,"Would you like to import spreadsheet "+nm+"?","JL-11 Excel File Import",javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,null);
            }
            
            NetMX newMatrix=new NetMX();
            if(yorn==0 || yorn==2){
                // Here the name clash is checked only for sheets the user accepts.
                if(Matrixes.containsKey(nm))
                    throw new Exception("A matrix already exists with the name : "+nm);
                
                int rCnt=wbs[i].getRows();
                int cCnt=wbs[i].getColumns();

                // The cell at row 0, column 0 holds the node count and the cell at row 0, column 1
                // the data field count; non-integer text throws NumberFormatException.
                int nCnt=Integer.valueOf(wbs[i].getCell(0,0).getContents()).intValue();
                int dCnt=Integer.valueOf(wbs[i].getCell(1,0).getContents()).intValue();

                // nCnt = number of nodes, dCnt = number of data fields per node;
                // the sheet must have enough rows and columns to hold both
                if(nCnt<=0 || dCnt<=0 || rCnt<nCnt+3 || cCnt<dCnt+4)
                    throw new Exception("Invalid JL-11 File Contents - Mismatch on expected data.");

                // Node rows are sheet rows 1..nCnt. Columns 0–3 hold the label and the X, Y and Z
                // values, column dCnt+1 the size, column dCnt+3 the colour "r,g,b" and column
                // dCnt+4 the note. Example: dCnt 3 puts size in column 4, colour in 6 and note in
                // 7.
                newMatrix.setType("Coordinates");
                newMatrix.setSize(nCnt);
		newMatrix.initialize();
		
                newMatrix.setName(nm);
                
                // j counts sheet rows from 1, so node j-1 is filled. Error messages give 1-based
                // rows, row j+1.
                for(int j=1;j<=nCnt;j++){
                    NetMX.NetNode n=newMatrix.getNode(j-1);
                    n.setLabel(wbs[i].getCell(0,j).getContents()); //name must exist
                    
		    try{
			n.setCrdX(Double.valueOf(wbs[i].getCell(1,j).getContents()).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid X Coordinate Row "+(j+1)+" Column 2");
                    }
		    
                    try{
			n.setCrdY(Double.valueOf(wbs[i].getCell(2,j).getContents()).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Y Coordinate Row "+(j+1)+" Column 3");
                    }

                    try{
			n.setCrdZ(Double.valueOf(wbs[i].getCell(3,j).getContents()).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Z Coordinate Row "+(j+1)+" Column 4");
                    }
		    
                    try{
			// The message gives the 1-based column, dCnt+2.
			n.setSize(Double.valueOf(wbs[i].getCell(dCnt+1,j).getContents()).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Size Row "+(j+1)+" Column "+(dCnt+2));
                    }

                    // The colour must be exactly three comma-separated numbers, for example
                    // "0.5,0.2,1", giving red, green and blue.
                    String clr=wbs[i].getCell(dCnt+3,j).getContents();
                    String [] clrs=clr.split(",");

                    if(clrs.length!=3)
                        throw new Exception("Invalid Color Definition row "+j+" spreadsheet "+nm);

		    try{
			n.setColorR(Double.valueOf(clrs[0]).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Color Definition row "+(j+1));
                    }
		    try{
			n.setColorG(Double.valueOf(clrs[1]).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Color Definition row "+(j+1));
                    }
		    try{
			n.setColorB(Double.valueOf(clrs[2]).doubleValue());
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Color Definition row "+(j+1));
                    }
		    
                    // A blank note counts as 0.
                    String freq=wbs[i].getCell(dCnt+4,j).getContents();
                    if(freq.equals("")){
                        freq="0";
                    }
		    try{
			// The note is parsed as a double and truncated, so "60.7" becomes note 60.
			double d=Double.valueOf(freq).doubleValue();
			n.setNote((int)d);
		    }
                    catch(Exception E){
                        throw new Exception("Invalid Note (Music) value row "+(j+1));
                    }
                    // The edited node is written back into the network at the same index.
                    newMatrix.setNode(j-1,n);
                }
                
                // Each accepted sheet is registered and the list is rebuilt at once, so a later
                // failing sheet leaves the earlier ones loaded.
                MatrixNames.add(newMatrix.getName());
                newMatrix.setID(MatrixNames.size());
                Matrixes.put(newMatrix.getName(),newMatrix);
                rebuildMatrixList();
            }
            else if(yorn==3){
                return;
            }
        }
        return;
    }

    /**
     * Reads a JL12 XML document. Every MATRIX child of the root becomes a network whose NODE
     * children carry attributes and RELATION children.
     */
    private void loadXMLData() throws Exception{
	Document xml=FU.loadXMLFile();

	NamedNodeMap attrs = null;
	Element root = xml.getDocumentElement();
	
	// Only a root element named JL12 is accepted.
	if(!root.getNodeName().equals("JL12"))
	    throw new Exception("Invalid Input XML - Must start with <JL12> tag.");
	
	// Children are matched by name, so text and whitespace nodes between elements are skipped.
	for(Node matrix = root.getFirstChild();matrix!= null;matrix=matrix.getNextSibling()) {
	    if(matrix.getNodeName().equals("MATRIX")){
		NetMX newMatrix=new NetMX();
		attrs=matrix.getAttributes();
		for (int k = 0; k < attrs.getLength(); k++) {
		    Attr attr=(Attr)attrs.item(k);
		    if (attr.getNodeName().equals("name"))
			newMatrix.setName(attr.getNodeValue());
		    if (attr.getNodeName().equals("id"))
			newMatrix.setID(Integer.valueOf(attr.getNodeValue()).intValue());
		    if (attr.getNodeName().equals("symmetrical"))
			newMatrix.setSymmetry(Boolean.valueOf(attr.getNodeValue()));			
		}
		// The name must be non-empty and the id at least 1. The id is only checked here, because a
		// new ID is assigned from the list position when the network is registered.
		if(newMatrix.getName().equals("") || newMatrix.getID()<1)
		    throw new Exception("Invalid <MATRIX> element: Must contain a valid name=\"\" with a non-empty value and an id=\"\" with id > 0.");
		if(Matrixes.containsKey(newMatrix.getName()))
		    throw new Exception("A matrix already exists with the name : "+newMatrix.getName());

		// Nodes are collected here and installed with setNodes once the matrix element is fully
		// read.
		ArrayList <NetMX.NetNode> MatrixNodes = new ArrayList <NetMX.NetNode>();		

		for(Node mxnode=matrix.getFirstChild();mxnode!= null;mxnode=mxnode.getNextSibling()) {
		    if(mxnode.getNodeName().equals("NODE")){
			// Unknown node attributes are ignored; a number that does not parse throws and aborts
			// the load.
			NetMX.NetNode node=newMatrix.newNode(1);
			attrs = mxnode.getAttributes();
			
			for (int k = 0; k < attrs.getLength(); k++) {
			    Attr attr = (Attr) attrs.item(k);
			    if (attr.getNodeName().equals("id"))
				node.setID(Integer.valueOf(attr.getNodeValue()));
			    else if (attr.getNodeName().equals("label"))
				node.setLabel(attr.getNodeValue());
			    else if (attr.getNodeName().equals("size"))
				node.setSize(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("sizealpha"))
				node.setSizeAlpha(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("shape"))
				node.setShape(attr.getNodeValue());
			    else if (attr.getNodeName().equals("colorR"))
				node.setColorR(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("colorG"))
				node.setColorG(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("colorB"))
				node.setColorB(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("crdX"))
				node.setCrdX(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("crdY"))
				node.setCrdY(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("crdZ"))
				node.setCrdZ(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("ScrdX"))
				node.setSurfaceCrdX(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("ScrdY"))
				node.setSurfaceCrdY(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("ScrdZ"))
				node.setSurfaceCrdZ(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("spin"))
				node.setSpinRate(Double.valueOf(attr.getNodeValue()).doubleValue());
			    else if (attr.getNodeName().equals("instrument"))
				node.setInstrument(SU,Integer.valueOf(attr.getNodeValue()).intValue(),Instruments.length);
			    else if (attr.getNodeName().equals("note"))
				node.setNote(Integer.valueOf(attr.getNodeValue()).intValue());
			    else if (attr.getNodeName().equals("velocity"))
				node.setVelocity(Integer.valueOf(attr.getNodeValue()).intValue());
			    else if (attr.getNodeName().equals("channel"))
				node.setChannel(Integer.valueOf(attr.getNodeValue()).intValue());
			}	

			// Each RELATION child adds one relation from this node, keyed by the target node's
			// index.
			for(Node nrel=mxnode.getFirstChild();nrel!= null;nrel=nrel.getNextSibling()) {
			    if(nrel.getNodeName().equals("RELATION")){
				int id=0;
				Double strength=0.0;
				// Colours default to -1, the value the other loaders use for no colour, and
				// strength defaults to 0.
				Double clrR=-1.0;
				Double clrG=-1.0;
				Double clrB=-1.0;
				attrs = nrel.getAttributes();
				
				for (int k = 0; k < attrs.getLength(); k++) {
				    Attr attr = (Attr) attrs.item(k);
				    if (attr.getNodeName().equals("id")){
					// Ids in the file are 1-based and are converted to 0-based indexes.
					id=Integer.valueOf(attr.getNodeValue()).intValue();
					id--;
				    }
				    else if (attr.getNodeName().equals("strength")){
					strength=Double.valueOf(attr.getNodeValue());
				    }
				    else if (attr.getNodeName().equals("colorR")){
					clrR=Double.valueOf(attr.getNodeValue());
				    }
				    else if (attr.getNodeName().equals("colorG")){
					clrG=Double.valueOf(attr.getNodeValue());
				    }
				    else if (attr.getNodeName().equals("colorB")){
					clrB=Double.valueOf(attr.getNodeValue());
				    }
				}
				// The relation is stored as strength, red, green and blue in that order, which the
				// relations view in mxEditTable reads back.
				Double [] d = {strength,clrR,clrG,clrB};
				node.addRelation(id,d);
			    }
			}
			// A node is inserted at index id-1, which ArrayList allows only up to the current
			// size. Nodes numbered 1, 2, 3 in file order work, while a node with id 3 arriving
			// when only one node is collected throws IndexOutOfBoundsException.
			MatrixNodes.add(node.getID()-1,node);		        
		    }
		}
		newMatrix.setNodes(MatrixNodes);

		// Each MATRIX is registered as soon as it is read, so a later invalid element leaves
		// earlier ones loaded.
		MatrixNames.add(newMatrix.getName());
		newMatrix.setID(MatrixNames.size());
		Matrixes.put(newMatrix.getName(),newMatrix);
		rebuildMatrixList();
	    }
	}
        return;
    }
    
    /**
     * Builds a network from a file of linked node ID pairs, named by the given name, which is
     * refused if already taken.
     */
    private void loadLinkPairs(String mxname,String dType,String pType) throws Exception{
	if(Matrixes.containsKey(mxname)){
	    throw new Exception("A matrix exists for this name already.");
	}
	Hashtable <Integer,Hashtable<Integer,Double>> pairs=new Hashtable <Integer,Hashtable<Integer,Double>>();
	Object[] options={"Yes","No"};
	// Yes (0) mirrors every pair into the reverse direction. No, or closing the dialog (-1), keeps
	// the links one-way.
	int yorn=javax.swing.JOptionPane.showOptionDialog(this,"Treat Links as Symmetrical?","Link Pairs",javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,null);
	
	// The delimiter name is replaced by its character; any other text is passed through unchanged.
	if(dType.equals("Tab")){
	    dType="\t";
	}
	else if(dType.equals("Comma")){
	    dType=",";
	}
	else if(dType.equals("Pipe")){
	    dType="|";
	}
	else if(dType.equals("Space")){
	    dType=" ";
	}
	    
	// Binary is passed to loadLinkPairFile as true; Strength with Non-binary and Distance pass
	// false.
	if(pType.equals("Binary")){
	    pairs=FU.loadLinkPairFile(dType,true);
	}
	else{
	    pairs=FU.loadLinkPairFile(dType,false);
	}
	
	// The node count is the largest ID on either side of any pair. Example: pairs 1→3 and 2→5 give
	// 5 nodes, even though node 4 has no links.
	Enumeration <Integer> keys=pairs.keys();
	int maxID=0;
	while(keys.hasMoreElements()){
	    Integer id1=keys.nextElement();
	    if(id1>maxID){
		maxID=id1;
	    }
	    Hashtable <Integer,Double> pair=pairs.get(id1);
	    Enumeration <Integer> key=pair.keys();
	    while(key.hasMoreElements()){
		Integer id2=key.nextElement();
		if(id2>maxID){
		    maxID=id2;
		}
	    }
	}
	
	NetMX amx=new NetMX();
	// IDs in the file are 1-based, so ID maxID is stored at index maxID-1.
	amx.setSize(maxID);
        amx.setName(mxname);
	amx.initialize();
        
	keys=pairs.keys();
	while(keys.hasMoreElements()){
	    int id1=keys.nextElement().intValue();
	    Hashtable <Integer,Double> pair=pairs.get(id1);
	    Enumeration <Integer> key=pair.keys();
	    while(key.hasMoreElements()){
		int id2=key.nextElement().intValue();
		Double strength=pair.get(id2);
		amx.setRelation(id1-1,id2-1,strength);
		// With symmetry on, the pairs 1→3 and 3→1 are both stored, each with the same strength.
		if(yorn==0){
		    amx.setRelation(id2-1,id1-1,strength);
		}
	    }
	}

        // The network is added to the end of the list and gets the ID of its position.
        MatrixNames.add(amx.getName());
        amx.setID(MatrixNames.size());
        Matrixes.put(amx.getName(),amx);
        rebuildMatrixList();
	return;
    }

    /**
     * Applies per-node attributes to the network named aType, creating it when absent. Row 0 gives
     * the field names, and each later row gives one node, in node order.
     */
    private void loadAttributeData(String fType,String dType,String aType, boolean ask) throws Exception{
        ArrayList <String []> mx=new ArrayList <String []>();
        
        // load excel, don't create matrixes, just attributes - array of fields...
        if(!fType.equals("Delimited UTF8/ASCII")){
            // Excel input gathers rows from every accepted sheet into one table; nothing is
            // created per sheet.
            jxl.Workbook wb=FU.loadExcelFile();
            jxl.Sheet[] wbs=wb.getSheets();
            
            if(wbs.length==0)
                throw new Exception("This Excel File Does not contain any worksheets!");
            for(int i=0;i<wbs.length;i++){
                Object[] options={"Yes","No"};
                String nm=wbs[i].getName();
                // Without asking, every sheet is used. When asking, No or closing the dialog (-1)
                // skips the sheet.
                int yorn=0;
	
                if(ask){
                    yorn=javax.swing.JOptionPane.showOptionDialog(this,"Would you like to apply spreadsheet "+nm+"?","Attribute Import",javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,null);
                }
                
                if(yorn==0){
                    int rCnt=wbs[i].getRows();
                    int cCnt=wbs[i].getColumns();
                    for(int j=0;j<rCnt;j++){
                        String []d=new String[cCnt];
                        for(int k=0;k<cCnt;k++){
                            jxl.Cell c=wbs[i].getCell(k,j);
                            d[k]=c.getContents();
                        }
                        // Rows from every accepted sheet are appended in order; the title line of a
                        // later sheet is skipped, since the first one gives the field ids.
                        if(j>0 || mx.isEmpty())
                            mx.add(d);
                    }
                }
            }
        }
        else if(dType.equals("Tab")){
            // Delimited input uses the chosen delimiter; any other name falls back to tab.
            mx=FU.loadAttributes("\t");
        }
        else if(dType.equals("Comma")){
            mx=FU.loadAttributes(",");
        }
        else if(dType.equals("Pipe")){
            mx=FU.loadAttributes("|");
        }
        else if(dType.equals("Space")){
            mx=FU.loadAttributes(" ");
        }
        else{
            mx=FU.loadAttributes("\t");
        }

	NetMX amx=null;
	// A missing target is created with one node per data row and registered right away, before the
	// row count checks below run.
	if(Matrixes.containsKey(aType)){
	    amx=Matrixes.get(aType);
	}
	else{
	    amx=new NetMX();
	    amx.setSize(mx.size()-1);
	    amx.setName(aType);
	    amx.initialize();
            amx.setID(MatrixNames.size()+1);
            Matrixes.put(aType,amx);
            MatrixNames.add(aType);
            rebuildMatrixList();
	}
	
	// An empty table is refused.
	if(mx.size()==0){
	    throw new Exception("No attribute data was found.");
	}
	
        // The data rows must equal the node count: a 10-node network needs 11 rows, the header
        // plus 10.
        if(amx.getSize()!=(mx.size()-1))
	    throw new Exception("Attribute File does not contain the same node count as the applied to matrix.");

        // Without asking, every column is applied; when asking, only columns answered Yes are.
        String [] keys=mx.get(0);
        boolean [] ukeys=new boolean[keys.length];
        Object[] options={"Yes","No"};
        for(int i=0;i<keys.length;i++){
            int yorn=0;
            if(ask){
                yorn=javax.swing.JOptionPane.showOptionDialog(this,"Apply "+keys[i]+" attributes?","Attribute Application",javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,options,null);
            }
            
            if(yorn==0){
                ukeys[i]=true;
            }
            else{
                ukeys[i]=false;
            }
        }
        
        // the title line is used for attribute field ids
        for(int i=1;i<mx.size();i++){
            // Data row i fills node i-1.
            NetMX.NetNode n=amx.getNode(i-1);
            String [] a=mx.get(i);
	    for(int j=0;j<keys.length;j++){
		// Rows shorter than the header skip their missing columns. Unknown field names are
		// ignored, and empty cells leave the node's value as it was.
		if(ukeys[j]==false || j>=a.length)
		    continue;
		// A value that does not parse as a number throws and stops the load, leaving earlier rows
		// already applied.
		if(keys[j].equals("label")){
		    if(!a[j].equals(""))
			n.setLabel(a[j]);
		}
		else if(keys[j].equals("size")){
		    if(!a[j].equals(""))
			n.setSize(Double.valueOf(a[j]).doubleValue());
		}
		else if(keys[j].equals("sizealpha")){
		    if(!a[j].equals(""))
			n.setSizeAlpha(Double.valueOf(a[j]).doubleValue());
		}
		else if(keys[j].equals("shape")){
		    if(!a[j].equals(""))
			n.setShape(a[j]);
		}
		else if(keys[j].equals("crdX")){
		    if(!a[j].equals(""))
		      n.setCrdX(Double.valueOf(a[j]).doubleValue());
		}
		else if(keys[j].equals("crdY")){
		    if(!a[j].equals(""))
			n.setCrdY(Double.valueOf(a[j]).doubleValue());
		}
		else if(keys[j].equals("crdZ")){
		    if(!a[j].equals(""))
			n.setCrdZ(Double.valueOf(a[j]).doubleValue());
		}
		else if(keys[j].equals("colorR")){
		    if(!a[j].equals("")){
			n.setColorR(Double.valueOf(a[j]).doubleValue());
		    }
		}
		else if(keys[j].equals("colorG")){
		    if(!a[j].equals("")){
			n.setColorG(Double.valueOf(a[j]).doubleValue());
		    }
		}
		else if(keys[j].equals("colorB")){
		    if(!a[j].equals("")){
			n.setColorB(Double.valueOf(a[j]).doubleValue());
		    }
		}
		else if(keys[j].equals("instrument")){
		    if(!a[j].equals("")){
			n.setInstrument(SU,Integer.valueOf(a[j]).intValue(),Instruments.length);
		    }
		}
		else if(keys[j].equals("velocity")){
		    if(!a[j].equals("")){
                        n.setVelocity(Integer.valueOf(a[j]).intValue());
		    }  
		}
		else if(keys[j].equals("channel")){
		    if(!a[j].equals("")){
			n.setChannel(Integer.valueOf(a[j]).intValue());
		    }
		}
		else if(keys[j].equals("spin")){
		    if(!a[j].equals("")){
			n.setSpinRate(Double.valueOf(a[j]).doubleValue());
		    }
		}
		else if(keys[j].equals("note")){
		    if(!a[j].equals("")){
			n.setNote(Integer.valueOf(a[j]).intValue());
		    }
		}
	    }
	}
        return;
    }

   /**
    * A separate window showing one network: a read-only node table and, on request, the relations
    * of the selected node in its place. It uses the outer frame's colours and SU.
    */
   public class mxEditTable extends JFrame implements ActionListener{
	private JScrollPane mPane=null;
	private JTable mTable=null;
	private DefaultTableModel mModel=new DefaultTableModel();	
	private JScrollPane rPane=null;
	private JTable rTable=null;
	private DefaultTableModel rModel=new DefaultTableModel();
	private JButton cancelChanges=new JButton("Close Window");
	private JButton editRelations=new JButton("View Relations");
	private JButton cancelRelations=new JButton("Close Relations");
	private NetMX mx=null;

	/**
	 * Both table panes share the same grid cell, and only one is visible at a time; the buttons
	 * sit in a row below.
	 */
	public mxEditTable(){
	    GridBagConstraints c=new GridBagConstraints();
	    c.insets=new Insets(2,2,2,2);
	    c.anchor=GridBagConstraints.CENTER;
	    setBackground(bg);
	    setForeground(fg);
	    setName("MXET");
	    setTitle("SelroTia Matrix Edit Table");
	    setResizable(true);
	    setSize(800,600);
	    setPreferredSize(new Dimension(800,600));
	    setLocation(new Point(50,50));
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	    c.gridx=0;
	    c.gridy=0;
	    c.gridwidth=1;
	    c.fill=GridBagConstraints.BOTH;
	    JPanel mp=new JPanel();
	    mp.setSize(800,600);
	    mp.setPreferredSize(new Dimension(800,600));
	    mp.setBackground(bg);
	    mp.setForeground(fg);
	    mp.setLayout(new GridBagLayout());
	    add(mp);

	    // Overriding isCellEditable to return false makes every cell read-only.
	    mTable=new JTable(mModel){public boolean isCellEditable(int row,int column){return false;}};
	    mTable.setBackground(Color.white);
	    mTable.setForeground(Color.black);
	    mTable.getTableHeader().setReorderingAllowed(false);
	    mTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	    mTable.setRowSelectionAllowed(true);
	    mTable.setColumnSelectionAllowed(true);
	    mTable.setCellSelectionEnabled(true);
	    mTable.setDragEnabled(false);
	    mTable.setShowHorizontalLines(true);
	    mTable.setShowVerticalLines(true);
	    mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    mModel.addColumn("ID");
	    mModel.addColumn("Label");
	    mModel.addColumn("Shape");
	    mModel.addColumn("Size");
	    mModel.addColumn("Alpha");
	    mModel.addColumn("Crd-X");
	    mModel.addColumn("Crd-Y");
	    mModel.addColumn("Crd-Z");
	    mModel.addColumn("Color-R");
	    mModel.addColumn("Color-G");
	    mModel.addColumn("Color-B");
	    mModel.addColumn("Spin");
	    mModel.addColumn("Note");
	    mModel.addColumn("Instrument");
	    mModel.addColumn("Instrument Name");
	    mModel.addColumn("Velocity");
	    mModel.addColumn("Channel");
	    mModel.addColumn("Surface-X");
	    mModel.addColumn("Surface-Y");
	    mModel.addColumn("Surface-Z");
	    // The 20 columns added above must match the 20 columns widened in the loop below, and the
	    // values toObject returns for each row.
	    mPane=new JScrollPane(mTable);
	    mPane.setPreferredSize(new Dimension(780,500));
	    mPane.setSize(780,500);
	    mp.add(mPane,c);
	    // Automatic resizing is off, so each column keeps a fixed width of 100 and the table
	    // scrolls sideways.
	    for(int i=0;i<20;i++){
		TableColumn col=mTable.getColumnModel().getColumn(i);
		col.setPreferredWidth(100);
	    }
	    
	    // The relations table uses the same read-only setup, with one row per node of the network.
	    rTable=new JTable(rModel){public boolean isCellEditable(int row,int column){return false;}};
	    rTable.setBackground(Color.white);
	    rTable.setForeground(Color.black);
	    rTable.getTableHeader().setReorderingAllowed(false);
	    rTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	    rTable.setRowSelectionAllowed(true);
	    rTable.setColumnSelectionAllowed(true);
	    rTable.setCellSelectionEnabled(true);
	    rTable.setDragEnabled(false);
	    rTable.setShowHorizontalLines(true);
	    rTable.setShowVerticalLines(true);
	    rModel.addColumn("Relation To ID");
	    rModel.addColumn("Relation To Label");
	    rModel.addColumn("Relation Strength");
	    rModel.addColumn("Color-R");
	    rModel.addColumn("Color-G");
	    rModel.addColumn("Color-B");
	    rPane=new JScrollPane(rTable);
	    rPane.setPreferredSize(new Dimension(780,500));
	    rPane.setSize(780,500);
	    // Added at the same cell as mPane; the visibility toggles below decide which one shows.
	    mp.add(rPane,c);

	    JPanel bp=new JPanel();
	    bp.setSize(700,30);
	    bp.setPreferredSize(new Dimension(700,30));
	    bp.setBackground(bg);
	    bp.setForeground(fg);
	    bp.setLayout(new GridBagLayout());
	    c.gridy++;	    
	    mp.add(bp,c);
	    c.gridx=0;
	    c.gridy=0;
	    editRelations.setActionCommand("View Relations");
	    editRelations.addActionListener(this);
	    bp.add(editRelations,c);
	    cancelChanges.setActionCommand("Close Window");
	    cancelChanges.addActionListener(this);
	    c.gridx++;
	    bp.add(cancelChanges,c);
	    // Close Relations shares the cell with Close Window, and only one of the two is visible at
	    // a time.
	    cancelRelations.setActionCommand("Close Relations");
	    cancelRelations.addActionListener(this);
	    bp.add(cancelRelations,c);
	    // The window is shown first, and the relations pane and its close button are then hidden
	    // until a node is chosen.
	    setVisible(true);
	    cancelRelations.setVisible(false);
	    rPane.setVisible(false);
	}

	/**
	 * Loads the network into the node table. Row order equals node order, which View Relations
	 * relies on.
	 */
	public void setMX(NetMX m){

	    // Old rows are cleared first, so calling this again replaces the contents rather than
	    // adding to them.
	    while(mTable.getRowCount()>0){mModel.removeRow(0);}
	    mx=m;

	    ArrayList <NetMX.NetNode> nodes=mx.getNodes();
	    for(int i=0;i<nodes.size();i++){
		NetMX.NetNode n=nodes.get(i);
		// The three true flags ask toObject for a full row matching the table columns.
		mModel.addRow(n.toObject(SU,true,true,true));
	    }
	}

        /**
         * These getters read the network given by setMX and fail if it was never set.
         */
        public String getMXName(){
            return(mx.getName());
        }

        public int getMXID(){
            return(mx.getID());
        }

	/**
	 * Switches between the node view and the relations view, or closes this window.
	 */
	public void actionPerformed(ActionEvent e){
	    // Restores the node view and empties the relations table so the next view starts clean.
	    if(e.getActionCommand().equals("Close Relations")){
		cancelRelations.setVisible(false);
		rPane.setVisible(false);
		editRelations.setVisible(true);
		cancelChanges.setVisible(true);
		mPane.setVisible(true);
		while(rModel.getRowCount()>0){rModel.removeRow(0);}
		return;
	    }
	    else if(e.getActionCommand().equals("View Relations")){
		// The selected row index is used directly as a node index; this holds because rows are
		// added in node order and the table has no row sorter. With no selection (-1), nothing
		// happens.
		int rid=mTable.getSelectedRow();
		NetMX.NetNode n=null;
		Double [] rel=null;
		if(rid==-1){
		    return;
		}

		cancelRelations.setVisible(true);
		rPane.setVisible(true);
		editRelations.setVisible(false);
		cancelChanges.setVisible(false);
		mPane.setVisible(false);
		while(rModel.getRowCount()>0){rModel.removeRow(0);}
		n=mx.getNode(rid);

		// Relations are keyed by the 0-based index of the target node.
		Hashtable<Integer,Double []> rels=n.getRelations();

		// One row is shown for every node of the network, whether or not it is linked. Example: in
		// a 4-node network with one relation to index 2 of strength 0.5, four rows appear and only
		// the third shows 0.5.
		for(int i=0;i<mx.getSize();i++){
		    n=mx.getNode(i);
		    rel=rels.get(i);
		    if(rels.containsKey(i)){
			rModel.addRow(new Object[] {n.getID(),n.getLabel(),rel[0],rel[1],rel[2],rel[3]});
		    }
		    else{
			// Unlinked nodes show strength 0 and colours -1, the same defaults the XML loader
			// uses.
			rModel.addRow(new Object[] {n.getID(),n.getLabel(),new Double(0),new Double(-1),new Double(-1),new Double(-1)});
		    }
		}		
		return;
		
	    }
	    else if(e.getActionCommand().equals("Close Window")){
		// Only this review window is disposed; the main frame stays open.
		dispose();
	    }
	}
    }


}
