/*
 * Runs the export of a set of named network matrices on a background thread, while a progress
 * window shows each step and the main display stays hidden. For every output type except Jacob's
 * Ladder 12 XML, run() walks the matrices in name-list order, optionally generates, rotates and
 * surface-maps coordinates, and writes one set of files per matrix into the output directory. For
 * the XML type it prepares every matrix the same way first. It then gathers nine maxima across all
 * matrices, turns them into shared multipliers, normalizes each matrix and writes a single XML
 * document to the given file name. Either way the progress window is ended and the display
 * reappears with a completion message or, if any step throws, with the exception's message.
 */
package selroTia;

import foundation.NetMX;
import foundation.ProgressBar;
import foundation.SoundUtils;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/* Thread to process the SelroTia request.
*/
public class PThread extends Thread {
	
	/**
	 * Progress window that receives a message before each step; it is ended on both the success
	 * and the failure path.
	 */
	private ProgressBar pbw;
	/**
	 * Networks keyed by name; the order of processing comes from MatrixNames, not from this table.
	 */
	private Hashtable<String, NetMX> Matrixes = new Hashtable<String, NetMX> ();
	/**
	 * Processing order; rotation aligns each matrix with the one before it in this list.
	 */
	private ArrayList<String> MatrixNames = new ArrayList<String> ();
	/**
	 * Hidden while the thread works and made visible again before any result message is shown.
	 */
	private Display DISPLAY;
	/**
	 * Target for the largest absolute coordinate in XML output; also sets the root size attribute
	 * as normW + 50.
	 */
	private double normW = 0.0;
	/**
	 * Target for the largest node size in XML output.
	 */
	private double normS = 0.0;
	/**
	 * Target for the largest spin rate in XML output.
	 */
	private double normSP = 0.0;
	private boolean gCrd = false;
	private boolean rCrd = false;
	/**
	 * Selects type="Still" instead of type="Animation" on the XML root element.
	 */
	private boolean cStill = false;
	/**
	 * When false, spin attributes are left out of the XML; the flag is also passed to the
	 * attribute writers of the other formats.
	 */
	private boolean iSpin = false;
	private boolean iMusic = false;
	private boolean iSurface = false;
	private boolean crdSurfaces = false;
	/**
	 * In the XML path this is the output file path as given; the other formats overwrite it with
	 * each file they create.
	 */
	private String FileName = "";
	/**
	 * Chooses the output format by exact string match in run().
	 */
	private String oType = "";
	/**
	 * Directory for per-matrix files; run() appends the platform separator when it is not empty.
	 */
	private String FileDir = "";
	private SoundUtils SU = null;
	
	/**
	 * Only stores the settings and starts the progress window; no processing happens until the
	 * thread is started.
	 */
	public PThread(Display d, Hashtable<String, NetMX> matrixes, ArrayList<String> mxnames, double nw, double ns, double nsp, boolean crdSrf, boolean gcrd, boolean grcrd, boolean still, String outType, boolean spin, boolean surface, boolean music, String fn, String fd, SoundUtils su) {
		DISPLAY = d;
		Matrixes = matrixes;
		MatrixNames = mxnames;
		normW = nw;
		normS = ns;
		normSP = nsp;
		gCrd = gcrd;
		rCrd = grcrd;
		FileName = fn;
		oType = outType;
		iSpin = spin;
		iMusic = music;
		iSurface = surface;
		cStill = still;
		crdSurfaces = crdSrf;
		FileDir = fd;
		SU = su;
		
		// Builds the 500 by 80 progress window; init() runs before its own thread starts.
		pbw = new ProgressBar(new Color(0x0F0A4B), Color.white, "SelroTia 1.0 Processing Window", 500, 80);
		pbw.init();
		
		// The window runs on its own thread at priority 2, while this worker drops to the minimum
		// priority of 1.
		Thread pt = new Thread(pbw);
		setPriority(Thread.MIN_PRIORITY);
		pt.setPriority(2);
		pt.start();
		
		// The main display stays hidden until run() finishes or fails.
		DISPLAY.setVisible(false);
	}
	
	//Escapes characters that are not allowed inside an XML attribute value
	private static String xmlEscape(String s) {
		// A null string is written as the literal text "null", matching what String.valueOf gives
		// for the other attributes.
		if (s == null) return "null";
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped again. For example "a<b & c" becomes "a&lt;b &amp; c". Attributes are written in
		// double quotes, so single quotes are left as they are.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Takes one of two paths chosen by oType: per-matrix files in a delimited, Excel, NetTunes or
	 * Pajek format, or one normalized XML document for all matrices.
	 */
	public void run() {
		// Held outside the try, so that a file a failure leaves open is closed in the catch
		FileOutputStream fos = null;
		// Both the deliberate exceptions for unsupported or invalid types and any I/O or data
		// failure land in the single catch below.
		try {
			//Ends file directory with the platform's separator if not already
			if (!FileDir.equals("") && !FileDir.endsWith(File.separator)) FileDir += File.separator;
			
			//Write output files
			if (!oType.equals("Jacob's Ladder 12 XML")) {
				for (int i = 0; i < MatrixNames.size(); i++) {
					// For example a network named "data/net1.csv" gives files such as
					// "net1.csv.matrix.txt" in FileDir.
					String name = MatrixNames.get(i);
					NetMX mx = Matrixes.get(name);
					// Output files are named by the last element of the network's name, which may be a path
					String fname = new File(name).getName();
					// Binary and symmetry tests run on each matrix before any of its output is
					// produced.
					mx.testBinary();
					mx.testSymmetry();
					
					//Generate Active Coordinates
					if (gCrd) {
						pbw.setMessage(name + " : Creating Coordinates");
						// Coordinates are generated before rotation, so by the time matrix i is
						// rotated, matrix i-1 has already been given coordinates earlier in this
						// loop.
						mx.genCoords();
					}
					
					//Generate Relational Coordinates
					if (rCrd && i > 0) {
						pbw.setMessage(name + " : Rotating Coordinates");
						mx.rotateTo(Matrixes.get(MatrixNames.get(i - 1)));
					}

					//Generate Surface Coordinates
					if (crdSurfaces) {
						// Surface coordinates are derived after any rotation, so they follow the
						// rotated coordinates.
						mx.crdToSurface();
					}
					
					//Write Network in appropriate format
					BufferedWriter out = null;
					// Writes five tab-separated UTF-8 text files per matrix: the connection
					// matrix, the attributes, and the red, green and blue edge color matrices.
					if (oType.equals("Delimited Files")) {		//Delimited Files
						pbw.setMessage(name + " : Creating Delimited Files");
						
						//Write Matrix info
						FileName = FileDir + fname + ".matrix.txt";
						// Each file reuses fos, so the catch can close whichever stream was open
						// when a failure happened.
						fos = new FileOutputStream(FileName);
						out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
						
						double[][] mxd = mx.getMatrix();
						
						// The inner loop uses the row count as the column bound, so the matrix is
						// written as a square of mxd.length by mxd.length values.
						for (int j = 0; j < mxd.length; j++) {
							out.write(String.valueOf(mxd[j][0]));
							
							for (int k = 1; k < mxd.length; k++) {
								out.write("\t" + String.valueOf(mxd[j][k]));
							}
							
							out.write("\n");
						}
						
						//Flush Matrix
						mxd = new double[0][0];
						
						//Clear OS
						out.close();
						
						//Write Attributes info
						FileName = FileDir + fname + ".attribute.txt";
						fos = new FileOutputStream(FileName);
						out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
						
						// Each attribute row is written as its elements joined by tabs;
						// String.valueOf turns a null element into the text "null".
						ArrayList<Object[]> atts = mx.getAttributes(SU, iSpin, iSurface, iMusic);
						
						for (int j = 0; j < atts.size(); j++) {
							Object[] att = atts.get(j);
							out.write(String.valueOf(att[0]));
							
							for (int k = 1; k < att.length; k++) {
								out.write("\t" + String.valueOf(att[k]));
							}
							
							out.write("\n");
						}
						
						//Flush Attributes
						atts = new ArrayList<Object[]> ();
						
						//Clear OS
						out.close();
						
						//Write Edge Red Matrix info
						FileName = FileDir + fname + ".edgeColorR.txt";
						fos = new FileOutputStream(FileName);
						out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
						
						// Each row of the red edge matrix is written tab-separated, one row per
						// line.
						ArrayList<Double[]> edgesR = mx.getEdgeColorMX("R");
						
						for (int j = 0; j < edgesR.size(); j++) {
							Double[] clr = edgesR.get(j);
							out.write(String.valueOf(clr[0]));
							
							for (int k = 1; k < clr.length; k++) {
								out.write("\t" + String.valueOf(clr[k]));
							}
							
							out.write("\n");
						}
						
						//Flush Edge Red
						edgesR = new ArrayList<Double[]> ();
						
						//Clear OS
						out.close();
						
						//Write Edge Green Matrix info
						FileName = FileDir + fname + ".edgeColorG.txt";
						fos = new FileOutputStream(FileName);
						out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
						
						// Same layout as the red file, filled from the green component.
						ArrayList<Double[]> edgesG = mx.getEdgeColorMX("G");
						
						for (int j = 0; j < edgesG.size(); j++) {
							Double[] clr = edgesG.get(j);
							out.write(String.valueOf(clr[0]));
							
							for (int k = 1; k < clr.length; k++) {
								out.write("\t" + String.valueOf(clr[k]));
							}
							
							out.write("\n");
						}
						
						//Flush Edges Green
						edgesG = new ArrayList<Double[]> ();
						
						//Clear OS
						out.close();
						
						//Write Edge Blue Matrix info
						FileName = FileDir + fname + ".edgeColorB.txt";
						fos = new FileOutputStream(FileName);
						out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
						
						// Same layout again, filled from the blue component.
						ArrayList<Double[]> edgesB = mx.getEdgeColorMX("B");
						
						for (int j = 0; j < edgesB.size(); j++) {
							Double[] clr = edgesB.get(j);
							out.write(String.valueOf(clr[0]));
							
							for (int k = 1; k < clr.length; k++) {
								out.write("\t" + String.valueOf(clr[k]));
							}
							
							out.write("\n");
						}
						
						//Flush Edge Blue
						edgesB = new ArrayList<Double[]> ();
						
						//Clear OS
						out.close();
					} else
					if (oType.equals("Microsoft Excel 97 Files")) {		//Excel 97 Files
						pbw.setMessage(name + " : Creating Microsoft Excel 97 Files");
						FileName = FileDir + fname + ".xls";
						
						fos = new FileOutputStream(FileName);
						// The workbook writes through fos, so the stream is closed only after
						// workbook.write() and workbook.close() have run.
						WritableWorkbook workbook = Workbook.createWorkbook(fos);
						
						// Five sheets at indexes 0 to 4 hold the same content as the five
						// delimited files.
						WritableSheet sheet = workbook.createSheet("Connection Matrix", 0);
						mx.xlsMX(sheet);
						
						sheet = workbook.createSheet("Attributes", 1);
						mx.xlsAttributes(SU, sheet, iSpin, iSurface, iMusic);
						
						sheet = workbook.createSheet("Edge Red Matrix", 2);
						mx.xlsEdgeC(sheet, "R");
						
						sheet = workbook.createSheet("Edge Green Matrix", 3);
						mx.xlsEdgeC(sheet, "G");
						
						sheet = workbook.createSheet("Edge Blue Matrix", 4);
						mx.xlsEdgeC(sheet, "B");
						
						workbook.write();
						workbook.close();
						fos.close();
					} else {
						if (oType.equals("MultiNet Files")) {				//MultiNet Files
							pbw.setMessage(name + " : Creating MultiNet Files");
							// Throwing here stops the whole run with this message, while files
							// already written for earlier matrices stay on disk.
							throw new Exception("This output type is not available at this time");
						} else
						if (oType.equals("NetTunes Files")) {				//NetTunes Files
							pbw.setMessage(name + " : Creating NetTunes File");
							
							//Setup for writing to the file...
							FileName = FileDir + fname + ".nettunes.txt";
							fos = new FileOutputStream(FileName);
							out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
							// Each string row is joined with tabs, one row per line.
							ArrayList<String[]> mxs = mx.netTunesData();
							for (int j = 0; j < mxs.size(); j++) {
								String[] sd = mxs.get(j);
								out.write(sd[0]);
								for (int k = 1; k < sd.length; k++) {
									out.write("\t" + sd[k]);
								}
								out.write("\n");
							}
							mxs = new ArrayList<String[]> ();
							out.close();
						} else
						if (oType.equals("Pajek Files")) {					//Pajek Files
							pbw.setMessage(name + " : Creating Pajek Files");
							
							//Set up for writing to the file
							FileName = FileDir + fname + ".pajek.txt";
							fos = new FileOutputStream(FileName);
							out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
							
							//Write starting lines...
							out.write("*Vertices " + String.valueOf(mx.getSize()) + "\n");
							
							//Write Vertices...
							mx.pajekVertices(out);
							
							//Write Arcs
							out.write("*Arcs\n");
							mx.pajekArcsEdges(false, out);
							
							//Write Edges
							out.write("*Edges\n");
							mx.pajekArcsEdges(true, out);
							
							out.close();
						} else
						if (oType.equals("UCINet Files")) {					//UCINet Files
							pbw.setMessage(name + " : Creating UCINet Files");
							// Like MultiNet, this stops the run at the first matrix and shows the
							// message.
							throw new Exception("This output type is not available at this time");
						} else
						if (oType.equals("Jacob's Ladder 12 XML")) {		//Jacob's Ladder 12 XML
							
						} else {
							// Any unmatched oType stops processing before a file is written for
							// the current matrix.
							throw new Exception("Invalid Output Type : " + oType);
						}
					}
				}
				// The return keeps this path from reaching the normalization and XML writing
				// below.
				pbw.end();
				DISPLAY.setVisible(true);
				DISPLAY.showMessage("Process completed.");
				interrupt();
				return;
			}
			
			//Normalization of the matrixes
			//[crd, size, color, spinRate, relation, note, surface crd, velocity, relation color]
			//Find the maximums of each matrix for normalization
			double[] mult = new double[9];
			// Index layout follows the list above, so for example max[5] holds the largest note
			// across all matrices.
			double[] max = new double[9];
			
			// Maxima start at 0.0, so a quantity whose values are all zero or negative keeps a
			// maximum of 0.0.
			for (int i = 0; i < 9; i++) {
				mult[i] = 0.0;
				max[i] = 0.0;
			}
			
			// Coordinates are prepared as in the file path above; the maxima are taken across all
			// matrices so that one set of multipliers puts every matrix on the same scale.
			for (int i = 0; i < MatrixNames.size(); i++) {
				String name = MatrixNames.get(i);
				NetMX mx = Matrixes.get(name);
				
				if (gCrd) {
					pbw.setMessage(name + " : Creating Coordinates");
					mx.genCoords();
				}
				
				if (rCrd && i > 0) {
					pbw.setMessage(name + " : Rotating Coordinates");
					mx.rotateTo(Matrixes.get(MatrixNames.get(i - 1)));
				}
				
				if (crdSurfaces) {
					mx.crdToSurface();
				}
				
				//Get the max values for the matrix
				pbw.setMessage(name + " : Obtaining Normalization Maximums");
				double m = mx.getMaxAbsCrd();
				if (m > max[0]) max[0] = m;
				m = mx.getMaxSize();
				if (m > max[1]) max[1] = m;
				m = mx.getMaxColor();
				if (m > max[2]) max[2] = m;
				m = mx.getMaxSpinRate();
				if (m > max[3]) max[3] = m;
				m = mx.getMaxRelation();
				if (m > max[4]) max[4] = m;
				m = mx.getMaxNote();
				if (m > max[5]) max[5] = m;
				m = mx.getAbsMaxSurfaceCrd();
				if (m > max[6]) max[6] = m;
				m = mx.getMaxVelocity();
				if (m > max[7]) max[7] = m;
				m = mx.getMaxRelationColor();
				if (m > max[8]) max[8] = m;
			}
			
			//Determine the multiplier to be used for each value
			pbw.setMessage("Determining Normalization Multipliers");
			// Scales coordinates so the largest absolute value becomes normW; for example normW
			// 500 and max 250 gives a multiplier of 2.0. An all-zero maximum aborts before any
			// file is opened.
			if (max[0] > 0.0) {
				mult[0] = normW / max[0];
			} else {
				throw new Exception("Invalid Matrix Data - All Coordinates Defined 0.0");
			}

			// Size is likewise required to have a positive maximum, and scales to normS.
			if (max[1] > 0.0) {
				mult[1] = normS / max[1];
			} else {
				throw new Exception("Invalid Matrix Data - All Size Defined 0.0");
			}
			// Color is only scaled down: a maximum of 255 gives 1/255, while a maximum of 0.8
			// leaves the values unchanged.
			if (max[2] > 1.0) {
				mult[2] = 1.0 / max[2];		//Color best 0.0 - 1.0 range
			} else {
				mult[2] = 1.0;
			}
			
			// Spin rates scale to normSP when any is positive; otherwise the multiplier stays 1.0.
			if (max[3] > 0.0) {
				mult[3] = normSP / max[3];
			} else {
				mult[3] = 1.0;
			}
			
			// Relation values above 7 are scaled down; for example a maximum of 14 gives 0.5.
			if (max[4] > 7.0) {
				mult[4] = 7.0 / max[4];
			} else {
				mult[4] = 1.0;
			}
			
			// Notes are capped at 127; for example a maximum of 254 gives 0.5.
			if (max[5] > 127.0) {
				mult[5] = 127.0 / max[5];
			} else {
				mult[5] = 1.0;
			}
			
			// Unlike color, surface coordinates are scaled both up and down so the largest
			// absolute value becomes 1.0.
			if (max[6] > 0.0) {
				mult[6] = 1.0 / max[6];
			} else {
				mult[6] = 1.0;
			}
			
			// Velocity uses the same 127 cap as notes.
			if (max[7] > 127.0) {
				mult[7] = 127.0 / max[7];
			} else {
				mult[7] = 1.0;
			}
			
			// Relation color is only scaled down into the 0.0 to 1.0 range, as node color is.
			if (max[8] > 1.0) {
				mult[8] = 1.0 / max[8];
			} else {
				mult[8] = 1.0;
			}
			
			//Normalize the data Matrixes with the constructed multipliers for writing in XML
			for (int i = 0; i < MatrixNames.size(); i++) {
				String name = MatrixNames.get(i);
				pbw.setMessage(name + " : Normalizing Matrix");
				NetMX mx = Matrixes.get(name);
				mx.normalize(mult);
			}
			
			// Unlike the per-matrix files, this path uses FileName exactly as passed in, without
			// FileDir in front.
			fos = new FileOutputStream(FileName);
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
			pbw.setMessage("Writing output to " + FileName);
			
			//Write the Jacob's Ladder XML to the disk
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			
			if (cStill) {
				// For example normW 500 gives size="550.0".
				out.write("<JL12 type=\"Still\" size=\"" + String.valueOf(normW + 50.0) + "\">\n");
			} else {
				out.write("<JL12 type=\"Animation\" size=\"" + String.valueOf(normW + 50.0) + "\">\n");
			}
			
			for (int i = 0; i < MatrixNames.size(); i++) {
				String name = MatrixNames.get(i);
				NetMX mx = Matrixes.get(name);
				// The tests run again after normalization, just before isSymmetrical() and
				// isBinary() are read. Those results set the MATRIX attributes, decide whether
				// relations are halved and decide whether strength is written.
				mx.testSymmetry();
				mx.testBinary();
				
				out.write("\t<MATRIX symmetrical=\"" + String.valueOf(mx.isSymmetrical()) + "\" binary=\"" + String.valueOf(mx.isBinary()) + "\" name=\"" + xmlEscape(name) + "\" id=\"" + mx.getID() + "\">\n");
				
				ArrayList<NetMX.NetNode> nodes = mx.getNodes();
				for (int j = 0; j < nodes.size(); j++) {
					NetMX.NetNode n = nodes.get(j);
					
					//Write Node Information
					out.write("\t\t<NODE");
					
					out.write(" id=\"" + String.valueOf(n.getID()) + "\"");
					
					// Empty labels are left out; non-empty ones are escaped, as the matrix name
					// is.
					if (!n.getLabel().equals("")) {
						out.write(" label=\"" + xmlEscape(n.getLabel()) + "\"");
					}
					
					// Size is written only when positive, and sizealpha only when it differs from
					// size.
					if (n.getSize() > 0.0) {
						out.write(" size=\"" + String.valueOf(n.getSize()) + "\"");
					}
					
					if (n.getSizeAlpha() != n.getSize()) {
						out.write(" sizealpha=\"" + String.valueOf(n.getSizeAlpha()) + "\"");
					}
					
					out.write(" shape=\"" + String.valueOf(n.getShape()) + "\"");
					
					if (iSpin) {
						if (n.getSpinRate() > 0.0) {
							out.write(" spin=\"" + String.valueOf(n.getSpinRate()) + "\"");
						}
					}
					
					if (iMusic) {
						// Instrument 0, note 60, channel 0 and velocity 65 are left out of the
						// output, so only values that differ from these appear.
						if (n.getInstrument() != 0) {
							out.write(" instrument=\"" + String.valueOf(n.getInstrument()) + "\"");
						}
						if (n.getNote() != 60) {
							out.write(" note=\"" + String.valueOf(n.getNote()) + "\"");
						}
						if (n.getChannel() != 0) {
							out.write(" channel=\"" + String.valueOf(n.getChannel()) + "\"");
						}
						if (n.getVelocity() != 65) {
							out.write(" velocity=\"" + String.valueOf(n.getVelocity()) + "\"");
						}
					}
					
					// Color and coordinates are written for every node, whatever the flags.
					out.write(" colorR=\"" + String.valueOf(n.getColorR()) + "\"");
					out.write(" colorG=\"" + String.valueOf(n.getColorG()) + "\"");
					out.write(" colorB=\"" + String.valueOf(n.getColorB()) + "\"");
						
					out.write(" crdX=\"" + String.valueOf(n.getCrdX()) + "\"");
					out.write(" crdY=\"" + String.valueOf(n.getCrdY()) + "\"");
					out.write(" crdZ=\"" + String.valueOf(n.getCrdZ()) + "\"");
					
					if (iSurface) {
						out.write(" ScrdX=\"" + String.valueOf(n.getSurfaceCrdX()) + "\"");
						out.write(" ScrdY=\"" + String.valueOf(n.getSurfaceCrdY()) + "\"");
						out.write(" ScrdZ=\"" + String.valueOf(n.getSurfaceCrdZ()) + "\"");
					}
					
					out.write(">\n");		//Close Node tag
					
					//Write all Node Relations
					Hashtable<Integer, Double[]> rels = n.getRelations();
					Enumeration<Integer> keys = rels.keys();
					
					if (mx.isSymmetrical()) {
						while (keys.hasMoreElements()) {				//Only write relations with ID >= current node ID to cut file size in half
							int nid = keys.nextElement();
							NetMX.NetNode nn = nodes.get(nid);
							// For example node 3 with relations to 1, 3 and 5 writes only 3 and 5;
							// a relation to itself is kept because the test is >=.
							if (nn.getID() >= n.getID()) {
								Double[] rel = rels.get(nid);
								out.write("\t\t\t<RELATION id=\"" + String.valueOf(nn.getID()) + "\"");
								
								// Binary matrices omit strength, since each relation only marks a
								// connection.
								if (!mx.isBinary()) {
									out.write(" strength=\"" + String.valueOf(rel[0]) + "\"");
								}
								
								// A negative color component is treated as absent and its
								// attribute is left out.
								if (rel[1] >= 0.0) out.write(" colorR=\"" + String.valueOf(rel[1]) + "\"");
								if (rel[2] >= 0.0) out.write(" colorG=\"" + String.valueOf(rel[2]) + "\"");
								if (rel[3] >= 0.0) out.write(" colorB=\"" + String.valueOf(rel[3]) + "\"");
								
								out.write("></RELATION>\n");
							}
						}
					} else {
						// In a non-symmetrical matrix direction matters, so every stored relation
						// is written.
						while (keys.hasMoreElements()) {
							Integer nid = keys.nextElement();
							NetMX.NetNode nn = nodes.get(nid);
							Double[] rel = rels.get(nid);
							out.write("\t\t\t<RELATION id=\"" + String.valueOf(nn.getID()) + "\"");
							
							if (!mx.isBinary()) {
								out.write(" strength=\"" + String.valueOf(rel[0]) + "\"");
							}
							
							if (rel[1] >= 0.0) out.write(" colorR=\"" + String.valueOf(rel[1]) + "\"");
							if (rel[2] >= 0.0) out.write(" colorG=\"" + String.valueOf(rel[2]) + "\"");
							if (rel[3] >= 0.0) out.write(" colorB=\"" + String.valueOf(rel[3]) + "\"");
							
							out.write("></RELATION>\n");
						}
					}

					out.write("\t\t</NODE>\n");
				}
				
				out.write("\t</MATRIX>\n");
			}
			
			out.write("</JL12>\n");
			
			// Closing the writer also closes fos underneath it.
			out.close();
		} catch(Exception e) {
			try {
				// A failure inside the close itself is ignored, so the error the user sees is the
				// original one.
				if (fos != null) fos.close();
			} catch(Exception closeError) {
			}
			// The progress window is ended and the display shown again with the exception's
			// message, mirroring the success path.
			pbw.end();
			DISPLAY.setVisible(true);
			DISPLAY.showError(e.getMessage());
			e.printStackTrace();
			this.interrupt();
			return;
		}
		
		// Reached only after the XML path, since the other formats return earlier.
		pbw.end();
		DISPLAY.setVisible(true);
		DISPLAY.showMessage("Process completed.");
		this.interrupt();
	}
}
