/*
 * Holds a weighted directed network as an ordered list of nodes, each keeping its display, sound
 * and coordinate attributes plus its outgoing relations, and exports it as spreadsheet cells,
 * Pajek vertex and arc/edge lines, or plain arrays. Relations are keyed by the target node's
 * position in the list (0-based), while node IDs shown in exports count from 1. A matrix is
 * normally built by setting a size and calling initialize, or by adding nodes, then filling
 * relations through setRelation, applyEdges or setRelations. Coordinates either come from the data
 * or are derived by genCoords through multidimensional scaling and can be aligned to another
 * matrix with rotateTo. Size is tracked apart from the node list, and methods that loop to Size
 * rather than the list's size need the two to agree.
 */
package foundation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Matrix of NetNode rows; each row's relation table plays the role of one row of an adjacency
 * matrix whose cells hold a strength and three edge colour values.
 */
public class NetMX
{
	
	/**
	 * Must be positive once set; the constructors and setID reject zero or negative values.
	 */
	private int MatrixID = 0;
	/**
	 * Declared node count, kept apart from Nodes.size(); the size-taking constructor and setSize
	 * change it without creating nodes, so initialize must follow before methods that index nodes
	 * up to Size.
	 */
	private int Size = 0;
	/**
	 * Cached result of testSymmetry or the value given to setSymmetry; nothing recomputes it when
	 * relations change.
	 */
	private boolean Symmetry = false;
	/**
	 * Cached result of testBinary or setBinary; when true, pajekArcsEdges leaves the weight out of
	 * each line.
	 */
	private boolean Binary = false;
	private String Name = "";
	/**
	 * One of Strength, Distance or Coordinates once setType succeeds; genCoords uses it to decide
	 * whether and how to derive coordinates.
	 */
	private String Type = "";
	/**
	 * List order is the index used as a relation key, so reordering or replacing entries changes
	 * which node each stored relation points at.
	 */
	private ArrayList<NetNode> Nodes = new ArrayList<NetNode>();
	
	
	/**
	 * Sets only the ID and the declared size; the node list stays empty until initialize or
	 * addNode is called.
	 */
	public NetMX(int ID, int size) throws NumberFormatException
	{
		if(ID<=0)
			throw new NumberFormatException("You must specify a valid Matrix ID (id > 0)");
		if(size<1)
			throw new NumberFormatException("You must specify a valid Matrix Size (size > 0)");
		
		this.Size = size;
		this.MatrixID = ID;
	}
	
	public NetMX(int ID) throws NumberFormatException
	{
		if(ID<=0)
			throw new NumberFormatException("You must specify a valid Matrix ID (id > 0)");
		this.MatrixID = ID;
	}
	
	public NetMX()
	{
		
	}
	
	/**
	 * Changes one colour slot of an existing positive relation from list position x to list
	 * position y, leaving the strength alone; a pair with no positive relation is silently
	 * ignored. The bound check is against Size, so it assumes the node list is at least that long.
	 */
	public void setEdgeColor(String clr,int x, int y, Double colorVal) throws Exception
	{
		if(this.Size > x && this.Size > y)
		{
			NetNode n = Nodes.get(x);
			if(!n.hasRelation(y))
				return;
			// getRelation hands back the stored array itself when the relation exists, so writing
			// into d already changes the relation before it is put back.
			Double[] d = n.getRelation(y);
			// Slot 1 is red, 2 green and 3 blue; these full names and their capitals must match
			// exactly, unlike the single letters used by the export methods.
			if(clr.equals("Red"))
				d[1] = colorVal;
			else if(clr.equals("Green"))
				d[2] = colorVal;
			else if(clr.equals("Blue"))
				d[3] = colorVal;
			else
				throw new Exception("Invalid Color Specification ("+clr+") - must be one of Red, Green or Blue (case matters).");
			n.addRelation(y, d);
			this.Nodes.set(x, n);
		}
		else
			throw new Exception("Invalid nodeI/nodeJ ("+x+"/"+y+")- This matrix is the wrong size ("+this.Size+").");
	}
	
	/**
	 * Copies every node's coordinates into its surface coordinates for the first Size nodes.
	 */
	public void crdToSurface()
	{
		for(int i = 0; i < this.Size; i++)
		{
			NetNode n = Nodes.get(i);
			n.crdToSurface();
			Nodes.set(i,n);
		}
	}
	
	/**
	 * Sets Binary true only if every one of the first Size nodes has only strengths of 0 or 1; the
	 * first node that fails stops the scan.
	 */
	public void testBinary()
	{
		for(int i = 0; i < this.Size; i++)
		{
			NetNode n = Nodes.get(i);
			if(!n.testBinary())
			{
				this.Binary = false;
				return;
			}
		}
		this.Binary = true;
	}
	
	/**
	 * Compares the strength from i to j with the strength from j to i for each unordered pair,
	 * using 0 where no relation exists; the diagonal is never checked. Example: 2 from i to j and
	 * 2 from j to i counts as symmetric, 2 one way and none back does not.
	 */
	public void testSymmetry()
	{
		for(int i = 0; i < this.Size; i++)
		{
			NetNode n = Nodes.get(i);
			for(int j = i+1; j < this.Size; j++)
			{
				NetNode nj = Nodes.get(j);
				if(nj.getRelation(i)[0].doubleValue() != n.getRelation(j)[0].doubleValue())
				{
					this.Symmetry = false;
					return;
				}
			}
		}
		this.Symmetry = true;
	}
	
	/**
	 * Treats rels as a square matrix indexed by list position and writes each cell through
	 * setRelation, so zero cells remove any existing relation and positive cells reset its colours
	 * to unset. A smaller matrix only touches the top-left block of nodes.
	 */
	public void applyEdges(double[][] rels) throws Exception
	{
		if(rels.length > this.Size)
			throw new Exception("Invalid relation matrix - must be the same size or smaller than the matrix applied to.");
		for(int i = 0; i < rels.length; i++)
		{
			for(int j = 0; j < rels.length; j++)
			{
				this.setRelation(i, j, rels[i][j]);
			}
		}
	}
	
	public void setBinary(boolean bin)
	{
		this.Binary = bin;
	}
	
	public void setSymmetry(boolean sym)
	{
		this.Symmetry = sym;
	}
	
	public void addNode()
	{
		// The new node's ID is one more than the current list length, so a list built only this
		// way has IDs 1..n matching positions 0..n-1.
		this.Nodes.add(new NetNode((this.Nodes.size()+1)));
		this.Size++;
	}
	
	public void addNode(NetNode node)
	{
		this.Nodes.add(node);
		this.Size++;
	}
	
	public void setNode(int id, NetNode node)
	{
		this.Nodes.set(id, node);
	}
	
	/**
	 * The list is taken as given, not copied, and Size follows its length.
	 */
	public void setNodes(ArrayList<NetNode> nodes)
	{
		this.Nodes = nodes;
		this.Size = nodes.size();
	}
	
	/**
	 * Builds a new list without position ns, renumbering the remaining IDs from 1 in order and
	 * dropping every relation that pointed at ns. Relation keys of the remaining nodes are left as
	 * they were.
	 */
	public void removeNode(int ns) throws NumberFormatException
	{
		if(this.Nodes.size() <= ns)
			throw new NumberFormatException("Invalid Node Index "+ns+" for size "+this.Nodes.size());
		ArrayList<NetNode> nodes = new ArrayList<NetNode>();
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			if(i != ns)
			{
				NetNode n = this.Nodes.get(i);
				n.setID(nodes.size()+1);
				n.removeRelation(ns);
				nodes.add(n);
			}
		}
		this.Nodes = nodes;
		this.Size = nodes.size();
	}
	
	/**
	 * Both positions are checked against the real list length, not Size. A zero strength deletes
	 * the relation; any positive value replaces it with a fresh array, so colours set earlier are
	 * lost.
	 */
	public void setRelation(int nid, int tid, double str) throws NumberFormatException
	{
		if(this.Nodes.size() > nid && this.Nodes.size() > tid)
		{
			if(str < 0)
				throw new NumberFormatException("Invalid node relation str "+str);
			NetNode n = Nodes.get(nid);
			
			if(str == 0)
				n.removeRelation(tid);
			else
			{
				// strength followed by the R, G, B edge colours (-1 = unset)
				Double[] d = {str,-1d,-1d,-1d};
				n.addRelation(tid,d);
			}
		}
		else
			throw new NumberFormatException("Invalid Node ID "+nid+" for relation set with "+tid+" str "+str);
	}
	
	/**
	 * The list holds 1-based node numbers, converted to positions by subtracting one; zero entries
	 * are skipped. Example: list {3,0,5} with str 2 adds relations to positions 2 and 4 with
	 * strength 2. No bounds check is made here.
	 */
	public void setRelations(int nid, int[] list, double str)
	{
		NetNode n = this.Nodes.get(nid);
		if(str == 0)
		{
			for(int i = 0; i < list.length; i++)
			{
				if(list[i] != 0)
					n.removeRelation((list[i]-1));
			}
		}
		else
		{
			for(int i = 0; i < list.length; i++)
			{
				if(list[i] != 0)
				{
					Double[] d = {str,-1d,-1d,-1d};
					n.addRelation((list[i]-1), d);
				}
			}
		}
	}
	
	public void setID(int id) throws NumberFormatException
	{
		if(id<=0)
			throw new NumberFormatException("You must specify a valid Matrix ID (id > 0)");
		this.MatrixID = id;
	}
	
	public void setSize(int size) throws NumberFormatException
	{
		if(size<1)
			throw new NumberFormatException("You must specify a valid Matrix Size (size > 0)");
		this.Size = size;
	}
	
	public void setName(String name)
	{
		this.Name = name;
	}
	
	/**
	 * Only the three exact spellings are accepted; any other value leaves the current type
	 * unchanged and throws.
	 */
	public void setType(String t) throws Exception
	{
		if(t.equals("Strength") || t.equals("Distance") || t.equals("Coordinates"))
			this.Type = t;
		else
			throw new Exception("Invalid Matrix Type : Must be one of Strength, Distance or Coordinates");
	}
	
	/**
	 * Scales attributes of every node by a fixed-position multiplier array: 0 coordinates, 1 size,
	 * 2 node colour, 3 spin rate, 4 relation strengths, 5 note, 6 surface coordinates, 7 velocity,
	 * 8 relation colours. All nine must be positive, and a value of exactly 1 skips that
	 * attribute.
	 */
	public void normalize(double[] mult) throws NumberFormatException
	{
		if(mult.length != 9)
			throw new NumberFormatException("Invalid Multiplier Array - not 9 elements.");
		for(int i = 0; i < 9; i++)
		{
			if(mult[i] <=0 )
				throw new NumberFormatException("Invalid Multiplier ("+mult[i]+") at position "+i);
		}
		
			
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			
			if(mult[0] != 1)
			{
				n.setCrdX(n.getCrdX()*mult[0]);
				n.setCrdY(n.getCrdY()*mult[0]);
				n.setCrdZ(n.getCrdZ()*mult[0]);
			}
			
			if(mult[1] != 1)
				n.setSize(n.getSize()*mult[1]);
			
			if(mult[2] != 1)
			{
				n.setColorR(n.getColorR()*mult[2]);
				n.setColorG(n.getColorG()*mult[2]);
				n.setColorB(n.getColorB()*mult[2]);
			}
			
			if(mult[3] != 1)
				n.setSpinRate(n.getSpinRate()*mult[3]);
			
			if(mult[4] != 1)
			{
				n.normalizeRelations(mult[4]);
			}
			
			if(mult[5] != 1)
			{
				// Note and velocity are integers, so the scaled value is rounded; a note of 60
				// with multiplier 1.5 becomes 90.
				double d = (n.getNote() * mult[5]);
				n.setNote((int)Math.round(d));
			}
			
			if(mult[6] != 1)
			{
				n.setSurfaceCrdX(n.getSurfaceCrdX()*mult[6]);
				n.setSurfaceCrdY(n.getSurfaceCrdY()*mult[6]);
				n.setSurfaceCrdZ(n.getSurfaceCrdZ()*mult[6]);
			}
			
			if(mult[7] != 1)
			{
				double d = (n.getVelocity() * mult[7]);
				n.setVelocity((int)Math.round(d));
			}
			
			// Unset edge colours hold -1, so scaling them keeps them negative, and
			// getMaxRelationColor still ignores them.
			if(mult[8] != 1)
				n.normalizeRelationColors(mult[8]);
			
		}
			
	}
	
	/**
	 * Discards any existing nodes and creates Size fresh ones with IDs 1..Size and no relations or
	 * attributes.
	 */
	public void initialize() throws NumberFormatException
	{
		if(this.Size<1)
			throw new NumberFormatException("You must specify a valid Matrix Size (size > 0)");
		this.Nodes.clear();
		for(int i = 0; i < this.Size; i++)
		{
			this.Nodes.add(new NetNode(i+1));
		}
	}
	
	/**
	 * Writes the full strength matrix with column = target position and row = source position;
	 * missing relations come out as 0 through getRelation's default.
	 */
	public void xlsMX(WritableSheet ws) throws RowsExceededException, WriteException
	{
		for(int r = 0; r < this.Nodes.size(); r++)
		{
			NetNode n = this.Nodes.get(r);
			for(int c = 0; c < this.Nodes.size(); c++)
			{
				Double[] rels  = n.getRelation(c);
				jxl.write.Number N = new jxl.write.Number(c, r, rels[0]);
				ws.addCell(N);
			}
		}
	}
	
	/**
	 * Writes a header row at row 0 and then one row per node from row 1 down. The optional column
	 * groups are appended in the order spin, music, surface, which must stay in step with
	 * NetNode.xlsAttributes and getAttributes.
	 */
	public void xlsAttributes(SoundUtils SU, WritableSheet ws, boolean spin, boolean surface, boolean music) throws RowsExceededException, WriteException
	{
		int r = 0;
		String[] lbls = {"id","label","shape","size","sizealpha","crdX","crdY","crdZ","colorR","colorG","colorB"};
		if(spin)
		{
			String[] l = new String[lbls.length+1];
			for(int i = 0; i < lbls.length; i++)
				l[i] = lbls[i];
			l[lbls.length] = "spin";
			lbls = l;
		}
		if(music)
		{
			String[] l = new String[lbls.length+5];
			for(int i = 0; i < lbls.length; i++)
				l[i] = lbls[i];
			l[lbls.length] = "note";
			l[lbls.length+1] = "instrument";
			l[lbls.length+2] = "Instrument Name";
			l[lbls.length+3] = "velocity";
			l[lbls.length+4] = "channel";
			lbls = l;
		}
		if(surface)
		{
			String[] l = new String[lbls.length+3];
			for(int i = 0; i < lbls.length; i++)
				l[i] = lbls[i];
			l[lbls.length] = "ScrdX";
			l[lbls.length+1] = "ScrdY";
			l[lbls.length+2] = "ScrdZ";
			lbls = l;
		}
		for(int c = 0; c < lbls.length; c++)
		{
			Label l = new Label(c,r,lbls[c]);
			ws.addCell(l);
		}
		for(r = 0; r < this.Nodes.size(); r++)
		{
			NetNode n = this.Nodes.get(r);
			n.xlsAttributes(SU, ws, (r+1),spin,surface,music);
		}
	}
	
	/**
	 * Writes one colour component of every relation as an N by N grid; clr must be the letter R, G
	 * or B, and cells with no relation receive -1.
	 */
	public void xlsEdgeC(WritableSheet ws, String clr) throws Exception
	{
		for(int r = 0; r < this.Nodes.size(); r++)
		{
			NetNode n = this.Nodes.get(r);
			for(int c = 0; c < this.Nodes.size(); c++)
			{
				Double[] rels  = n.getRelation(c);
				double rel = 0.0;
				if(clr.equals("R"))
					rel = rels[1];
				else if(clr.equals("G"))
					rel = rels[2];
				else if(clr.equals("B"))
					rel = rels[3];
				else
					throw new Exception("Invalid Color Type "+clr);
				jxl.write.Number N = new jxl.write.Number(c, r, rel);
				ws.addCell(N);
			}
		}
	}
	
	/**
	 * Each line is the node ID, its quoted label, three fixed zero coordinates, the interior
	 * colour from its node colour and a black border.
	 */
	public void pajekVertices(BufferedWriter out) throws IOException
	{
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			out.write(String.valueOf(n.getID())+" \""+n.getLabel()+"\" 0.0 0.0 0.0 ic "+this.pajekColor(n.getColors())+" bc Black\n");
		}
	}
	
	/**
	 * Chooses a Pajek colour name from the first three values, treating any value above zero as
	 * present: red alone Red, green alone Green, blue alone Blue, red and green Yellow, red and
	 * blue Purple, all three Gray, green and blue Cyan, none Black. Example: {1,0,1} starts as
	 * Red, then the blue test turns it to Purple.
	 */
	private String pajekColor(double[] clrs)
	{
		String clr = "";
		if(clrs[0] > 0)
			clr = "Red";
		else if(clrs[1] > 0)
			clr = "Green";
		else if(clrs[2] > 0)
			clr = "Blue";
		else
			clr = "Black";
		if(clrs[1] > 0 && clr.equals("Red"))
			clr = "Yellow";
		else  if(clrs[2] > 0 && clr.equals("Red"))
			clr = "Purple";
		if(clrs[2] > 0 && clr.equals("Yellow"))
			clr = "Gray";
		if(clrs[2] > 0 && clr.equals("Green"))
			clr = "Cyan";
		return clr;
	}
	
	/**
	 * Writes relations either as directed arcs or as undirected edges, so that every relation
	 * belongs to exactly one of the two outputs. Arcs cover relations whose reverse strength
	 * differs, including one-way links whose reverse reads as 0; edges cover pairs with equal
	 * strengths both ways, written once from the node with the lower or equal ID, self-loops
	 * included.
	 */
	public void pajekArcsEdges(boolean asEdges, BufferedWriter out) throws IOException
	{
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			Hashtable<Integer,Double[]> rels = n.getRelations();
			Enumeration<Integer> keys = rels.keys();
			while(keys.hasMoreElements())
			{
				Integer id = keys.nextElement();
				NetNode nn = this.Nodes.get(id);
				// The reverse edge is keyed by this node's list index, like every relation.
				Double[] nrel = nn.getRelation(i);
				
				Double[] rel = rels.get(id);
				if(nrel[0].doubleValue() != rel[0].doubleValue() && asEdges == false && nn.getID() != n.getID() ||
						nrel[0].doubleValue() == rel[0].doubleValue() && asEdges == true && (nn.getID() >= n.getID()))
				{
					// Only the three edge colour slots are passed; unset colours of -1 are not
					// above zero and so give Black.
					double[] clr = {rel[1],rel[2],rel[3]};
					
					if(!this.Binary)
					out.write(String.valueOf(n.getID())+" "+String.valueOf(nn.getID())+" "+String.valueOf(rel[0])+" c "+this.pajekColor(clr)+"\n");
					else
						out.write(String.valueOf(n.getID())+" "+String.valueOf(nn.getID())+" "+" c "+this.pajekColor(clr)+"\n");
				}
			}
		}
	}
	
	/**
	 * First row is the header; each following row comes from NetNode.netTunesData in list order.
	 */
	public ArrayList<String[]> netTunesData()
	{
		ArrayList<String[]> sdata = new ArrayList<String[]>();
		sdata.add(new String[]{"Label","Note","Instrument","Velocity","Channel"});
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			sdata.add(n.netTunesData());
		}
		return sdata;
	}
	
	public boolean isBinary()
	{
		return this.Binary;
	}
	
	public boolean isSymmetrical()
	{
		return this.Symmetry;
	}
	
	public NetNode newNode(int id)
	{
		return new NetNode(id);
	}
	
	public NetNode getNode(int id)
	{
		return this.Nodes.get(id);
	}
	
	public ArrayList<NetNode> getNodes()
	{
		return this.Nodes;
	}
	
	public String getType()
	{
		return this.Type;
	}
	
	public int getID()
	{
		return this.MatrixID;
	}
	
	public String getName()
	{
		return this.Name;
	}
	
	public int getSize()
	{
		return this.Size;
	}
	
	/**
	 * Each of the maximum helpers below starts from 0, so an empty matrix or values that are all
	 * zero or negative give 0.
	 */
	public double getMaxRelationColor()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			double mrel = n.getMaxRelationColor();
			if(mrel > max)
				max = mrel;
		}
		return max;
	}
	
	public double getMaxVelocity()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			if(n.getVelocity()>max)
				max = n.getVelocity();
		}
		return max;
	}
	
	public double getAbsMaxSurfaceCrd()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			if(Math.abs(n.getSurfaceCrdX())>max)
				max = Math.abs(n.getSurfaceCrdX());
			if(Math.abs(n.getSurfaceCrdY())>max)
				max = Math.abs(n.getSurfaceCrdY());
			if(Math.abs(n.getSurfaceCrdZ())>max)
				max = Math.abs(n.getSurfaceCrdZ());
		}
		return max;
	}
	
	public double getMaxAbsCrd()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			if(Math.abs(n.getCrdX())>max)
				max = Math.abs(n.getCrdX());
			if(Math.abs(n.getCrdY())>max)
				max = Math.abs(n.getCrdY());
			if(Math.abs(n.getCrdZ())>max)
				max = Math.abs(n.getCrdZ());
		}
		return max;
	}
	
	public double getMaxSize()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			if(n.getSize() > max)
				max = n.getSize();
		}
		return max;
	}
	
	public double getMaxColor()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			if(n.getColorR() > max)
				max = n.getColorR();
			if(n.getColorG() > max)
				max = n.getColorG();
			if(n.getColorB() > max)
				max = n.getColorB();
		}
		return max;
	}
	
	public double getMaxSpinRate()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			if(n.getSpinRate() > max)
				max = n.getSpinRate();
		}
		return max;
	}
	
	public double getMaxRelation()
	{
		double max = 0.0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			double mrel = n.getMaxRelation();
			if(mrel > max)
				max = mrel;
		}
		return max;
	}
	
	public int getMaxNote()
	{
		int max = 0;
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			int note = n.getNote();
			if(note > max)
				max = note;
		}
		return max;
	}
	
	/**
	 * Derives 3-D node coordinates from the relation matrix by multidimensional scaling, unless
	 * the type is Coordinates. Distance matrices are used as stored; any other type, including an
	 * unset one, is also used without conversion except Strength.
	 */
	public void genCoords()
	{
		if(this.Type.equals("Coordinates"))
			return;	
		else
		{
			double[][] mx = new double[this.Size][this.Size];
			for(int i = 0; i < this.Size; i++)
			{
				mx[i][i]=0.0;
				for(int j = (i+1); j < this.Size; j++)
				{
					mx[i][j]=0.0;
					mx[j][i]=0.0;
				}
			}
			double max = 0;
			// Fills the dense matrix from each node's relations and records the largest strength
			// for the conversion below.
			for(int i = 0; i < this.Nodes.size(); i++)
			{
				NetNode n = this.Nodes.get(i);
				Hashtable<Integer, Double[]> rels = n.getRelations();
				Enumeration<Integer> keys = rels.keys();
				while(keys.hasMoreElements())
				{
					Integer j = keys.nextElement();
					Double[] str = rels.get(j);
					mx[i][j] = str[0];
					if(str[0] > max)
						max = str[0];
				}
			}	
			
			// turn strengths into distances: missing links end up farther apart than the weakest link
			if(this.Type.equals("Strength"))
			{
				for(int i = 0; i < this.Size; i++)
				{
					if(mx[i][i] == 0)
						mx[i][i]=-1;
					mx[i][i] = max - mx[i][i];
					for(int j = (i+1); j < this.Size; j++)
					{
						if(mx[i][j] == 0)
							mx[i][j]=-1;
						if(mx[j][i] == 0)
							mx[j][i]=-1;
						mx[i][j] = max - mx[i][j];
						mx[j][i] = max - mx[j][i];
					}
				}
			}
			
			CoordinateUtils CU = new CoordinateUtils();
			// The returned rows replace mx, and the first three values of each row become that
			// node's X, Y and Z.
			mx = CU.mdsjCoordinates(3, mx);
			
			for(int i = 0; i < mx.length; i++)
			{
				NetNode n = this.Nodes.get(i);
				n.setCrdX(mx[i][0]);
				n.setCrdY(mx[i][1]);
				n.setCrdZ(mx[i][2]);
			}
			
			
		}
	}
	
	/**
	 * Rotates this matrix's coordinates toward those of mx, matching nodes by label; at least two
	 * labels must occur in both. After rotation each node reads its new coordinates back by its
	 * own label.
	 */
	public void rotateTo(NetMX mx) throws NumberFormatException, Exception
	{
		Hashtable<String, Double[]> myCrds = getCrds();
		Hashtable<String, Double[]> rCrds = mx.getCrds();
		
		ArrayList<String> colabels = new ArrayList<String>();
		Enumeration<String> keys = myCrds.keys();
		while(keys.hasMoreElements())
		{
			String lbl = keys.nextElement().toString();
			if(rCrds.containsKey(lbl))
				colabels.add(lbl);
		}
		
		if(colabels.size() < 2)
			throw new NumberFormatException("There must be at least two common concepts between the two matrixes.");
		
		CoordinateUtils CU = new CoordinateUtils();
		myCrds = CU.rotateV(myCrds, rCrds, colabels, 5000);
		
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			String lbl = n.getLabel();
			Double[] crds = myCrds.get(lbl);
			n.setCrdX(crds[0]);
			n.setCrdY(crds[1]);
			n.setCrdZ(crds[2]);
		}
	}
	
	/**
	 * Keyed by label, so nodes sharing a label collapse to the last one in list order.
	 */
	public Hashtable<String,Double[]> getCrds()
	{
		Hashtable<String,Double[]> crds = new Hashtable<String,Double[]>();
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			Double[] crd = {n.getCrdX(),n.getCrdY(),n.getCrdZ()};
			crds.put(n.getLabel(), crd);
		}
		return crds;
	}
	
	/**
	 * Each row is a dense strength vector from getRelationsMX; every relation key must be below
	 * the node count or the row fill fails.
	 */
	public double[][] getMatrix()
	{
		double[][] mx = new double[this.Nodes.size()][this.Nodes.size()];
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			mx[i] = n.getRelationsMX(this.Nodes.size());
		}
		return mx;
	}
	
	/**
	 * Object form of the attribute sheet: the first array is the header and each later array is
	 * one node, with the same optional column order as xlsAttributes.
	 */
	public ArrayList<Object[]> getAttributes(SoundUtils SU, boolean spin, boolean surface, boolean music)
	{
		ArrayList<Object[]> atts = new ArrayList<Object[]>();
		Object[] o = {"id","label","shape","size","sizealpha","crdX","crdY","crdZ","colorR","colorG","colorB"};
		if(spin)
		{
			Object[] oo = new Object[o.length+1];
			for(int i = 0; i < o.length; i++)
				oo[i] = o[i];
			oo[o.length] = "spin";
			o = oo;
		}
		if(music)
		{
			Object[] oo = new Object[o.length+5];
			for(int i = 0; i < o.length; i++)
				oo[i] = o[i];
			oo[o.length] = "note";
			oo[o.length+1] = "instrument";
			oo[o.length+2] = "Instrument Name";
			oo[o.length+3] = "velocity";
			oo[o.length+4] = "channel";
			o = oo;
		}
		if(surface)
		{
			Object[] oo = new Object[o.length+3];
			for(int i = 0; i < o.length; i++)
				oo[i] = o[i];
			oo[o.length] = "ScrdX";
			oo[o.length+1] = "ScrdY";
			oo[o.length+2] = "ScrdZ";
			o = oo;
		}
		atts.add(o);
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			atts.add(n.toObject(SU,spin,surface,music));
		}
		return atts;
	}
	
	/**
	 * One row per node, holding the chosen colour letter's value for each target position or -1
	 * where no relation exists.
	 */
	public ArrayList<Double[]> getEdgeColorMX(String clr)
	{
		ArrayList<Double[]> clrs = new ArrayList<Double[]>();
		for(int i = 0; i < this.Nodes.size(); i++)
		{
			NetNode n = this.Nodes.get(i);
			clrs.add(n.getEdgeColors(this.Nodes.size(),clr));
		}
		return clrs;
	}
	
	/**
	 * Inner node type, so instances need an enclosing NetMX (newNode provides one). Attributes
	 * live as strings in Parameters, and setters skip storing a value equal to its getter's
	 * default, so absent keys read back as defaults such as note 60, velocity 65, size 1 and shape
	 * Point.
	 */
	public class NetNode
	{
		/**
		 * Target list position to {strength, red, green, blue}; -1 in a colour slot means unset.
		 */
		private Hashtable<Integer,Double[]> Relation = new Hashtable<Integer, Double[]>();
		private Hashtable<String,String> Parameters = new Hashtable<String,String>();
		
		public NetNode(int id) 
		{
			// ID is the only key every node is created with, so getID and the fallback in getLabel
			// can rely on it.
			this.Parameters.put("ID", String.valueOf(id));
		}
		
		/**
		 * Copies both maps entry by entry, but the relation arrays themselves are shared with n,
		 * so changing a colour through one node changes it in the other.
		 */
		public NetNode(NetNode n)
		{
			Hashtable<Integer,Double[]> r = n.getRelations();
			Hashtable<String,String> p = n.getParameters();
			Enumeration<Integer> k = r.keys();
			Enumeration<String> kk = p.keys();
			while(k.hasMoreElements())
			{
				Integer i = k.nextElement();
				this.Relation.put(i, r.get(i));
			}
			while(kk.hasMoreElements())
			{
				String i = kk.nextElement();
				this.Parameters.put(i, p.get(i));
			}
		}
		
		/**
		 * Writes this node's row starting at column 0 in the same column order as the header built
		 * by NetMX.xlsAttributes; c advances after each cell so optional groups land after the
		 * fixed eleven columns.
		 */
		public void xlsAttributes(SoundUtils SU, WritableSheet ws, int r, boolean spin, boolean surface, boolean music) throws RowsExceededException, WriteException
		{
			int c = 0;
			jxl.write.Number n = new jxl.write.Number(c, r, this.getID());
			ws.addCell(n);
			c++;
			Label l = new Label(c,r,this.getLabel());
			ws.addCell(l);
			c++;
			l = new Label(c,r,this.getShape());
			ws.addCell(l);
			c++;
			n = new jxl.write.Number(c, r, this.getSize());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getSizeAlpha());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getCrdX());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getCrdY());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getCrdZ());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getColorR());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getColorG());
			ws.addCell(n);
			c++;
			n = new jxl.write.Number(c, r, this.getColorB());
			ws.addCell(n);
			c++;
			if(spin)
			{
				n = new jxl.write.Number(c, r, this.getSpinRate());
				ws.addCell(n);
				c++;
			}
			if(music)
			{
				n = new jxl.write.Number(c, r, this.getNote());
				ws.addCell(n);
				c++;
				n = new jxl.write.Number(c, r, this.getInstrument());
				ws.addCell(n);
				c++;
				l = new Label(c,r,this.getInstrumentName(SU));
				ws.addCell(l);
				c++;
				n = new jxl.write.Number(c, r, this.getVelocity());
				ws.addCell(n);
				c++;
				n = new jxl.write.Number(c, r, this.getChannel());
				ws.addCell(n);
				c++;
			}
			if(surface)
			{
				n = new jxl.write.Number(c, r, this.getSurfaceCrdX());
				ws.addCell(n);
				c++;
				n = new jxl.write.Number(c, r, this.getSurfaceCrdY());
				ws.addCell(n);
				c++;
				n = new jxl.write.Number(c, r, this.getSurfaceCrdZ());
				ws.addCell(n);
				c++;
			}
		}
		
		/**
		 * The channel field is the stored value plus one, so a node with the default channel 0
		 * shows 1.
		 */
		public String[] netTunesData()
		{
			String[] sd = new String[5];
			sd[0] = this.getLabel();
			sd[1] = String.valueOf(this.getNote());
			sd[2] = String.valueOf(this.getInstrument());
			sd[3] = String.valueOf(this.getVelocity());
			sd[4] = String.valueOf(this.getChannel()+1);
			return sd;
		}
		
		/**
		 * Colour letter R, G or B selects the slot; any other letter leaves every cell at -1. Keys
		 * must be below size.
		 */
		public Double[] getEdgeColors(int size, String clr)
		{
			Double[] clrs = new Double[size];
			for(int i = 0; i < size; i++)
			{
				clrs[i] = -1d;
			}
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Integer id = keys.nextElement();
				Double[] rel = this.Relation.get(id);
				if(clr.equals("R"))
					clrs[id] = rel[1];
				else if(clr.equals("G"))
					clrs[id] = rel[2];
				else if(clr.equals("B"))
					clrs[id] = rel[3];
			}
			return clrs;
		}
		
		/**
		 * Only stored relations are checked, so a node without relations counts as binary.
		 */
		public boolean testBinary()
		{
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Double[] r = this.Relation.get(keys.nextElement());
				if(r[0] != 1 && r[0] != 0)
					return false;
			}
			return true;
		}
		
		public Object[] toObject(SoundUtils SU, boolean spin, boolean surface, boolean music)
		{
			Object[] o = {this.getID(),this.getLabel(),this.getShape(),this.getSize(),this.getSizeAlpha(),this.getCrdX(),this.getCrdY(),
					this.getCrdZ(),this.getColorR(),this.getColorG(),this.getColorB()};
			if(spin)
			{
				Object[] oo = new Object[o.length+1];
				for(int i = 0; i < o.length; i++)
					oo[i] = o[i];
				oo[o.length] = this.getSpinRate();
				o = oo;
			}
			if(music)
			{
				Object[] oo = new Object[o.length+5];
				for(int i = 0; i < o.length; i++)
					oo[i] = o[i];
				oo[o.length] = this.getNote();
				oo[o.length+1] = this.getInstrument();
				oo[o.length+2] = this.getInstrumentName(SU);
				oo[o.length+3] = this.getVelocity();
				oo[o.length+4] = this.getChannel();
				o = oo;
			}
			if(surface)
			{
				Object[] oo = new Object[o.length+3];
				for(int i = 0; i < o.length; i++)
					oo[i] = o[i];
				oo[o.length] = this.getSurfaceCrdX();
				oo[o.length+1] = this.getSurfaceCrdY();
				oo[o.length+2] = this.getSurfaceCrdZ();
				o = oo;
			}
			return o;
		}
		
		public int getInstrument()
		{
			int inst = 0;
			if(this.Parameters.containsKey("Instrument"))
				inst = Integer.valueOf(this.Parameters.get("Instrument"));
			return inst;
		}
		
		/**
		 * The first call looks up the name through SU and caches it in Parameters; later calls
		 * return the cached string without using SU.
		 */
		public String getInstrumentName(SoundUtils SU)
		{
			if(this.Parameters.containsKey("InstrumentName"))
				return this.Parameters.get("InstrumentName");
			else
			{
				this.Parameters.put("InstrumentName", SU.getInstrumentName(this.getInstrument()));
			}
			return this.Parameters.get("InstrumentName");
		}
		
		public String getInstrumentName(SoundUtils SU, int id)
		{
			return SU.getInstrumentName(id);
		}
		
		public int getChannel()
		{
			if(this.Parameters.containsKey("Channel"))
				return Integer.valueOf(this.Parameters.get("Channel"));
			return 0;
		}
		
		public Hashtable<String,String> getParameters()
		{
			return this.Parameters;
		}
		
		public int getID()
		{
			return Integer.valueOf(this.Parameters.get("ID"));
		}
		
		public int getNote()
		{
			if(this.Parameters.containsKey("Note"))
				return Integer.valueOf(this.Parameters.get("Note"));
			return 60;
		}
		
		public String getLabel()
		{
			if(this.Parameters.containsKey("Label"))
				return this.Parameters.get("Label");
			return this.Parameters.get("ID");
		}
		
		public String getShape()
		{
			if(this.Parameters.containsKey("Shape"))
				return this.Parameters.get("Shape");
			return "Point";
		}
		
		public double getSize()
		{
			if(this.Parameters.containsKey("Size"))
				return Double.valueOf(this.Parameters.get("Size"));
			return 1d;
		}
		
		public double getCrdX()
		{
			if(this.Parameters.containsKey("crdX"))
				return Double.valueOf(this.Parameters.get("crdX"));
			return 0d;
		}
		
		public double getCrdY()
		{
			if(this.Parameters.containsKey("crdY"))
				return Double.valueOf(this.Parameters.get("crdY"));
			return 0d;
		}
		
		public double getCrdZ()
		{
			if(this.Parameters.containsKey("crdZ"))
				return Double.valueOf(this.Parameters.get("crdZ"));
			return 0d;
		}
		
		public double getSurfaceCrdX()
		{
			if(this.Parameters.containsKey("ScrdX"))
				return Double.valueOf(this.Parameters.get("ScrdX"));
			return 0d;
		}
		
		public double getSurfaceCrdY()
		{
			if(this.Parameters.containsKey("ScrdY"))
				return Double.valueOf(this.Parameters.get("ScrdY"));
			return 0d;
		}
		
		public double getSurfaceCrdZ()
		{
			if(this.Parameters.containsKey("ScrdZ"))
				return Double.valueOf(this.Parameters.get("ScrdZ"));
			return 0d;
		}
		
		public double getColorR()
		{
			if(this.Parameters.containsKey("colorR"))
				return Double.valueOf(this.Parameters.get("colorR"));
			return 0;
		}
		
		public double getColorG()
		{
			if(this.Parameters.containsKey("colorG"))
				return Double.valueOf(this.Parameters.get("colorG"));
			return 0;
		}
		
		public double getColorB()
		{
			if(this.Parameters.containsKey("colorB"))
				return Double.valueOf(this.Parameters.get("colorB"));
			return 0;
		}
		
		public double getSpinRate()
		{
			if(this.Parameters.containsKey("Spin"))
				return Double.valueOf(this.Parameters.get("Spin"));
			return 0;
		}
		
		/**
		 * A relation with a zero or negative strength counts as absent.
		 */
		public boolean hasRelation(int node)
		{
			if(!this.Relation.containsKey(node))
				return false;
			else
			{
				Double[] d = this.Relation.get(node);
				if(d[0] <= 0)
					return false;
			}
			return true;
		}
		
		public double[] getRelationsMX(int size)
		{
			double[] d = new double[size];
			for(int i = 0; i < size; i++)
			{
				d[i] = 0d;
			}
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Integer k = keys.nextElement();
				Double[] str = this.Relation.get(k);
				d[k] = str[0].doubleValue();
			}
			return d;
		}
		
		/**
		 * When the relation exists the stored array is returned, so writes by the caller change
		 * the relation; otherwise a new default array with strength 0 and unset colours is
		 * returned.
		 */
		public Double[] getRelation(int node)
		{
			Double[] d = {0d,-1d,-1d,-1d};
			if(this.Relation.containsKey(node))
				d = this.Relation.get(node);
			return d;
		}
		
		/**
		 * Falls back to the size, so an unset alpha tracks whatever size is current.
		 */
		public double getSizeAlpha()
		{
			if(this.Parameters.containsKey("SizeAlpha"))
				return Double.valueOf(this.Parameters.get("SizeAlpha"));
			return this.getSize();
		}
		
		public int getVelocity()
		{
			if(this.Parameters.containsKey("Velocity"))
				return Integer.valueOf(this.Parameters.get("Velocity"));
			return 65;
		}
		
		/**
		 * Colour slots of -1 never pass the positive test, so unset colours never raise the
		 * maximum.
		 */
		public double getMaxRelationColor()
		{
			double max = 0.0;
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Double[] rel = this.Relation.get(keys.nextElement());
				if(rel[1] > max && rel[1] > 0)
					max = rel[1];
				if(rel[2] > max && rel[2] > 0)
					max = rel[2];
				if(rel[3] > max && rel[3] > 0)
					max = rel[3];
			}
			return max;
		}
		
		public double getMaxRelation()
		{
			double max = 0.0;
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Double[] rel = this.Relation.get(keys.nextElement());
				if(rel[0] > max)
					max = rel[0];
			}
			return max;
		}
		
		public Hashtable<Integer,Double[]> getRelations()
		{
			return this.Relation;
		}
		
		public double[] getCrds()
		{
			double[] crds = {0d,0d,0d};
			if(this.Parameters.containsKey("crdX"))
				crds[0] = Double.valueOf(this.Parameters.get("crdX")).doubleValue();
			if(this.Parameters.containsKey("crdY"))
				crds[1] = Double.valueOf(this.Parameters.get("crdY")).doubleValue();
			if(this.Parameters.containsKey("crdZ"))
				crds[2] = Double.valueOf(this.Parameters.get("crdZ")).doubleValue();
			return crds;
		}
		
		public float[] getCrdsf()
		{
			float[] f = {0f,0f,0f};
			if(this.Parameters.containsKey("crdX"))
				f[0] = Float.valueOf(this.Parameters.get("crdX")).floatValue();
			if(this.Parameters.containsKey("crdY"))
				f[1] = Float.valueOf(this.Parameters.get("crdY")).floatValue();
			if(this.Parameters.containsKey("crdZ"))
				f[2] = Float.valueOf(this.Parameters.get("crdZ")).floatValue();
			return f;
		}
		
		/**
		 * The fourth slot is never filled and stays 0; pajekColor reads only the first three.
		 */
		public double[] getColors()
		{
			double[] colors = {0d,0d,0d,0d};
			if(this.Parameters.containsKey("colorR"))
				colors[0] = Double.valueOf(this.Parameters.get("colorR")).doubleValue();
			if(this.Parameters.containsKey("colorG"))
				colors[1] = Double.valueOf(this.Parameters.get("colorG")).doubleValue();
			if(this.Parameters.containsKey("colorB"))
				colors[2] = Double.valueOf(this.Parameters.get("colorB")).doubleValue();
			return colors;
		}
		
		public float[] getColorsf()
		{
			float[] colors = {0f,0f,0f,0f};
			if(this.Parameters.containsKey("colorR"))
				colors[0] = Float.valueOf(this.Parameters.get("colorR")).floatValue();
			if(this.Parameters.containsKey("colorG"))
				colors[1] = Float.valueOf(this.Parameters.get("colorG")).floatValue();
			if(this.Parameters.containsKey("colorB"))
				colors[2] = Float.valueOf(this.Parameters.get("colorB")).floatValue();
			return colors;
		}
		
		public float[] getSurfaceCrdsf()
		{
			float[] f = {0f,0f,0f};
			if(this.Parameters.containsKey("ScrdX"))
				f[0] = Float.valueOf(this.Parameters.get("ScrdX")).floatValue();
			if(this.Parameters.containsKey("ScrdY"))
				f[1] = Float.valueOf(this.Parameters.get("ScrdY")).floatValue();
			if(this.Parameters.containsKey("ScrdZ"))
				f[2] = Float.valueOf(this.Parameters.get("ScrdZ")).floatValue();
			return f;
		}
		
		public void setInstrument(int id)
		{
			this.Parameters.put("Instrument", String.valueOf(id));
		}
		
		/**
		 * Rejects IDs outside 0 up to isize - 1; ID 0 stores nothing, because getInstrument
		 * already returns 0 when no instrument is stored. Any other ID stores both the number and
		 * its name from SU.
		 */
		public void setInstrument(SoundUtils SU, int id, int isize) throws NumberFormatException
		{
			if(id < 0 || id >= isize)
				throw new NumberFormatException("Invalid Instrument ID "+id+" (0 <= id < "+isize+").");
			else if(id == 0)
				return;
			else
			{
				this.Parameters.put("Instrument", String.valueOf(id));
				this.Parameters.put("InstrumentName", this.getInstrumentName(SU,id));
			}
		}
		
		/**
		 * Negative notes throw; 60 is the default from getNote and is not stored.
		 */
		public void setNote(int note) throws NumberFormatException
		{
			if(note < 0)
				throw new NumberFormatException("Invalid Note ("+note+") (0 <= note).");
			else if(note == 60)
				return;
			else
				this.Parameters.put("Note", String.valueOf(note));
		}
		
		public void setChannel(int c)
		{
			if(c == 0)
				return;
			this.Parameters.put("Channel", String.valueOf(c));
		}
		
		public void setVelocity(int v)
		{
			if(v == 65)
				return;
			this.Parameters.put("Velocity", String.valueOf(v));
		}
		
		public void setRelations(Hashtable<Integer,Double[]> rels)
		{
			this.Relation = rels;
		}
		
		public void removeRelation(int id)
		{
			if(this.Relation.containsKey(id))
				this.Relation.remove(id);
		}
		
		/**
		 * A zero strength removes the relation instead of storing it, which keeps Relation free of
		 * zero-strength entries added this way.
		 */
		public void addRelation(int node, Double[] str)
		{
			if(str[0] == 0)
				this.Relation.remove(node);
			else
				this.Relation.put(node, str);
		}
		
		public void setID(int id)
		{
			this.Parameters.put("ID", String.valueOf(id));
		}
		
		/**
		 * A label equal to the ID string is not stored, since getLabel already falls back to the
		 * ID.
		 */
		public void setLabel(String label)
		{
			if(label.equals(this.Parameters.get("ID")))
				return;
			this.Parameters.put("Label", label);
		}
		
		public void setShape(String shape)
		{
			if(shape.equals("Point"))
				return;
			this.Parameters.put("Shape", shape);
		}
		
		public void setSize(double size)
		{
			if(size == 1.0)
				return;
			this.Parameters.put("Size", String.valueOf(size));
		}
		
		public void setCrdX(double crd)
		{
			if(crd == 0.0)
				return;
			this.Parameters.put("crdX", String.valueOf(crd));
		}
		
		public void setCrdY(double crd)
		{
			if(crd == 0.0)
				return;
			this.Parameters.put("crdY", String.valueOf(crd));
		}
		
		public void setCrdZ(double crd)
		{
			if(crd == 0.0)
				return;
			this.Parameters.put("crdZ", String.valueOf(crd));
		}
		
		public void setSurfaceCrdX(double crd)
		{
			if(crd == 0.0)
				return;
			this.Parameters.put("ScrdX", String.valueOf(crd));
		}
		
		public void setSurfaceCrdY(double crd)
		{
			if(crd == 0.0)
				return;
			this.Parameters.put("ScrdY", String.valueOf(crd));
		}
		
		public void setSurfaceCrdZ(double crd)
		{
			if(crd == 0.0)
				return;
			this.Parameters.put("ScrdZ", String.valueOf(crd));
		}
		
		public void setColorR(double color)
		{
			if(color == 0.0)
				return;
			this.Parameters.put("colorR", String.valueOf(color));
		}
		
		public void setColorG(double color)
		{
			if(color == 0.0)
				return;
			this.Parameters.put("colorG", String.valueOf(color));
		}
		
		public void setColorB(double color)
		{
			if(color == 0.0)
				return;
			this.Parameters.put("colorB", String.valueOf(color));
		}
		
		public void setSizeAlpha(double alpha)
		{
			if(alpha == 0.0)
				return;
			this.Parameters.put("SizeAlpha", String.valueOf(alpha));
		}
		
		public void setSpinRate(double s)
		{
			if(s == 0.0)
				return;
			this.Parameters.put("Spin", String.valueOf(s));
		}
		
		public void clearRelations()
		{
			this.Relation.clear();
		}
		
		/**
		 * Copies the stored coordinate strings unchanged and, unlike the surface setters,
		 * explicitly stores "0.0" for any missing coordinate.
		 */
		public void crdToSurface()
		{
			if(this.Parameters.containsKey("crdX"))
			{
				String v = this.Parameters.get("crdX");
				this.Parameters.put("ScrdX", v);
			}
			else
				this.Parameters.put("ScrdX", "0.0");
			if(this.Parameters.containsKey("crdY"))
			{
				String v = this.Parameters.get("crdY");
				this.Parameters.put("ScrdY", v);
			}
			else
				this.Parameters.put("ScrdY", "0.0");
			if(this.Parameters.containsKey("crdZ"))
			{
				String v = this.Parameters.get("crdZ");
				this.Parameters.put("ScrdZ", v);
			}
			else
				this.Parameters.put("ScrdZ", "0.0");
		}
		
		/**
		 * Scales the three colour slots of every relation in place; mult must be positive.
		 */
		public void normalizeRelationColors(double mult) throws NumberFormatException
		{
			if(mult <= 0)
				throw new NumberFormatException("Multiplier error : "+mult);
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Integer key = keys.nextElement();
				Double[] rel = this.Relation.get(key);
				rel[1] = rel[1]*mult;
				rel[2] = rel[2]*mult;
				rel[3] = rel[3]*mult;
				this.Relation.put(key, rel);
			}
		}
		
		/**
		 * Scales only the strength slot of every relation in place, leaving colours unchanged;
		 * mult must be positive, so strengths stay positive.
		 */
		public void normalizeRelations(double mult) throws NumberFormatException
		{
			if(mult <= 0)
				throw new NumberFormatException("Multiplier error : "+mult);
			Enumeration<Integer> keys = this.Relation.keys();
			while(keys.hasMoreElements())
			{
				Integer key = keys.nextElement();
				Double[] rel = this.Relation.get(key);
				rel[0] = rel[0]*mult;
				this.Relation.put(key, rel);
			}
		}
		
	}
	
}
