/*
 * Turns a square input matrix into point coordinates and aligns a new three-dimensional
 * configuration to a reference one. mdsjCoordinates hands the matrix to the MDSJ library's
 * classical scaling. woelfelCoordinates instead runs repeated matrix-vector products with
 * deflation, and stores the eigenvalues, iteration counts and working matrix in fields that
 * woelfelVariance later reads, so woelfelCoordinates must run first. The two rotateV methods shift
 * the new configuration, flip column signs and then search greedily over small axis rotations
 * built by rMatrix. Each candidate is scored by the summed distance of its points to the reference
 * points, and snapshots can be saved through FileUtils.
 */
package foundation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import mdsj.MDSJ;

public class CoordinateUtils 
{
	/**
	 * Helper objects created once per instance; the rotation search uses MXU.matrixMult for every
	 * candidate and MTU.sqrtt for every distance.
	 */
	private MatrixUtils MXU;
	private MathUtils MTU;
	private FileUtils FU;
	/**
	 * Filled by woelfelCoordinates in descending order and read by woelfelVariance; it is empty
	 * until the first woelfelCoordinates call and again after clearValues.
	 */
	private double[] EigenValues;
	/**
	 * Loop counts per eigenvalue in computation order; the descending sort in woelfelCoordinates
	 * does not reorder this array, so entry k may not match EigenValues[k].
	 */
	private long[] Iterations;
	/**
	 * Holds the very array that woelfelCoordinates deflates in place, so after that call it
	 * contains the deflated remainder and not the original scalar products.
	 */
	private double[][] ScalarProductMatrix;
	
	public CoordinateUtils()		// Creates new instance of class
	{
		this.MXU = new MatrixUtils();
		this.MTU = new MathUtils();
		this.FU = new FileUtils();
		this.EigenValues = new double[0];
		this.Iterations = new long[0];
		this.ScalarProductMatrix = new double[0][0];
	}	
	/**
	 * After this call woelfelVariance returns an empty array, because it loops over
	 * EigenValues.length.
	 */
	public void clearValues()		// Clears EigenValues, Iterations, and ScalarProductMatrix
	{
		this.EigenValues = new double[0];
		this.Iterations = new long[0];
		this.ScalarProductMatrix = new double[0][0];
	}
	/**
	 * The getters return the internal arrays themselves, so a caller that writes into them changes
	 * this object's state.
	 */
	public double[] getEigenValues()
	{
		return this.EigenValues;
	}
	public long[] getIterations()
	{
		return this.Iterations;
	}
	public double[][] getScalarProductMatrix()
	{
		return this.ScalarProductMatrix;
	}
	
							// 	COORDINANTE CALCULATION
	
	public double[][] mdsjCoordinates(double[][] MX)throws NumberFormatException
	{	
		return this.mdsjCoordinates(MX.length, MX);
	}
	/**
	 * Returns one row per input row and Dims columns; the one-argument overload asks for as many
	 * dimensions as there are rows.
	 */
	public double[][] mdsjCoordinates(int Dims, double[][] MX)throws NumberFormatException
	{	
		if (Dims < 1){throw new NumberFormatException("Dimensions created must be at least 1.");}
		// Only the row count and the width of the first row are checked; a 1x1 or empty matrix is
		// rejected with NumberFormatException.
		if ((MX.length < 2) || (MX[0].length < 2))
		{
			throw new NumberFormatException("Loaded Matrix must be at least 2x2");
		}
		// MDSJ writes its result dimension-major, one array of length MX.length per dimension, so
		// the buffer is Dims by points.
		double[][] crds = new double[Dims][MX.length];
		MDSJ.cmds(MX, crds );
		double[][] CRDS = new double[MX.length][Dims];
		// Transposes into point-major order; for example, crds[1][4] (dimension 1 of point 4)
		// becomes CRDS[4][1].
		for (int i = 0; i < MX.length; i++)
		{
			for (int j = 0; j < Dims; j++)
			{
				CRDS[i][j] = crds[j][i];
			}
		}
		
		return CRDS;
	}	
	
				// Returning coordinates using the Woelfel Calculation - Iterative Eigenvalue Calculation	
	
	public double[][] woelfelCoordinates(double Tolerance, int MaxIterations, double[][] MX)throws ArithmeticException
	{
		// Matrix aliases this field, so the deflation at the end of each k pass rewrites
		// ScalarProductMatrix for the later passes.
		this.ScalarProductMatrix = this.MXU.toScalarProductMatrix(MX);
		double[][] Matrix = this.ScalarProductMatrix;
		double[][] EigenVectors = new double[MX.length][MX.length];
		this.EigenValues = new double[MX.length];
		this.Iterations = new long[MX.length];
		// Each pass k extracts the currently dominant eigenvalue of the remaining matrix, then
		// removes it so that the next pass finds the next one.
		for (int k = 0; k < MX.length; k++)			// Setup loop to calculate (n) Eigenvectors in array [k] 
		{
			double[] C;
			double div = 0;
			double[] v = new double[MX.length];
			// Each pass restarts from the all-ones vector, so a remaining matrix that sends this
			// vector to zero gives div 0 and the exception below.
			for(int i = 0; i < MX.length; i ++){v[i] = 1;}		// Initializes vector of Ones for use in Iterative Loop
			boolean cChk = true;			
			int itter = 0;
			// A MaxIterations of 0 removes the cap, and the loop then ends only when every element
			// has converged.
			while (((itter < MaxIterations) || (MaxIterations == 0)) && (cChk == true))
				{
					cChk = false;
					C = new double[MX.length];		// Sets/Resets C
					for (int i = 0; i < MX.length; i++){C[i] = 0;}
					// Walks only the diagonal and the upper triangle but adds each off-diagonal
					// term to both C[i] and C[j], so C equals the full product Matrix * v.
					for (int i=0; i < MX.length; i++)		// Create C Matrix							// C = (MX * v)
					{														// | c1a | | X0 X1 X2 | | v1 |
						C[i] += Matrix[i][i] * v[i];						// | c2a | = | .  .  .  | * | v2 |
						for (int j=i+1; j < MX.length; j++)					// | c3a | | .  .  .  | * | v3 |
						{													// C[1,2,3,...] are in a vector/line
							if (Double.isNaN(Matrix[i][j]) || Double.isNaN(v[j])){
								throw new ArithmeticException("Invalid Matrix[" + i + "][" + j + "] (" + Matrix[i][j] + ") or v[" + j + "] (" + v[j] + ")");}
							C[i] += Matrix[i][j] * v[j];
							C[j] += Matrix[j][i] * v[i];		// * += enforce table symmetry!
						}					//|c1a+c1b+c1c...| <= C[X] are in a vector/line
					}						//|c2a+c2b+c2c...|
											//|c3a+c3b+c3c...|
											//|......   .  .. |
					div = C[0];		// Change of Lines - Find ABS Max Element of L(C)
					// div becomes the element of C with the largest absolute value, keeping its
					// sign; on ties the earlier index wins because the comparison is strict.
					for (int i = 1; i < MX.length; i ++)
					{
						if (Double.isNaN(C[i])) {throw new ArithmeticException("Invalid C[" + i + "] (" + C[i] + ").");}
						if (Math.abs(C[i]) > Math.abs(div))
						{
							div = C[i];
						}
					}
					// A zero or NaN scale would make C/div undefined, so the pass aborts with
					// ArithmeticException instead.
					if ((div == 0) || (Double.isNaN(div))){throw new ArithmeticException("Invalid DIV (" + div + ")."); }
					// Element i counts as converged when it moves by at most Tolerance. Example:
					// with Matrix [[2,1],[1,2]] and v=[1,1], C=[3,3] and div=3, so v stays [1,1]
					// and the pass ends after one iteration with eigenvalue 3.
					for (int i = 0; i < MX.length; i++)								// See if ABS(C-V/MAX) < C Tolerance
					{
						double CTemp = C[i] / div;
						double VTemp = Math.abs(CTemp - v[i]) - Tolerance;
						if (VTemp <= 0)			// Done - V == C/MAX 
						{
							v[i] = CTemp;			// Diff < Tolerance, no need to iterate
						}
						else				// if VTemp > 0 iterate C (v = C/Max)
						{
							// On the first unconverged element, that element and every later one
							// are replaced with C/div, and cChk forces one more round.
							for (int j = i; j < MX.length; j++)
							{
								v[j] = C[j] / div;
							}
							cChk = true;
						}
					}
				itter++;
				}					
				// Records the number of rounds used, which equals MaxIterations when the cap
				// stopped the loop.
				this.Iterations[k] = itter;
				double SumVSquared = 0;
				for (int i = 0; i < MX.length; i++){SumVSquared += Math.pow(v[i], 2);}
				// p is the length of v and q the square root of |div|, so each column is a unit
				// vector scaled by sqrt(|eigenvalue|). In the [[2,1],[1,2]] example both entries
				// become (1/sqrt 2)*sqrt 3 ≈ 1.2247.
				double p = Math.sqrt(Math.abs(SumVSquared));
				double q = Math.sqrt(Math.abs(div));
				for (int i = 0; i < MX.length; i++)							// Eigenvector is v normalized to unit length, scaled by q
				{
					EigenVectors[i][k] = (v[i] / p) * q ;			// {p = |sqrt(SUM(SQR(v[i])))|}; q = |sqrt(div)|
				}	
				EigenValues[k] = div;			// Set EigenValue to the last maximum value in DIV (in vector v)
				double sign = 1;
				if (div > 0)			// Deflate: subtract for positive eigenvalues, add for negative
				{
					sign = -1;
				}							// MX[i,j] = MX[i,j] + {+ or -1} * EigenVector^2  
				// Adds sign*e*e^T using the scaled column. In the example each entry loses
				// 1.2247*1.2247 = 1.5, which leaves [[0.5,-0.5],[-0.5,0.5]].
				for (int i = 0; i < MX.length; i++)
				{
					Matrix[i][i] += sign * Math.pow(EigenVectors[i][k],2);
					for (int j = i+1; j < MX.length; j++)
					{
						Matrix[i][j] += sign * (EigenVectors[i][k] * EigenVectors[j][k]); 
						Matrix[j][i] += sign * (EigenVectors[j][k] * EigenVectors[i][k]);
					}
				}
			}
			// Swaps neighbouring eigenvalues together with their columns, so each eigenvector
			// stays paired with its eigenvalue.
			for(int i=0;i < MX.length-1;i++)		// Sort eigenvalues (and their vectors) in descending order
			{
				if (EigenValues[i] < EigenValues[i+1])
				{
					double tmp = EigenValues[i];
					EigenValues[i] = EigenValues[i+1];
					EigenValues[i+1] = tmp;
					for (int j=0; j < MX.length; j++)
					{
						tmp = EigenVectors[j][i];
						EigenVectors[j][i] = EigenVectors[j][i+1];
						EigenVectors[j][i+1] = tmp;
					}
					// Setting i to -1 makes the for-increment restart the scan at 0, so the loop
					// ends only after a full pass with no swap, which gives descending order.
					i = -1;
				}					
			}
		// Row i holds the coordinates of point i and column k its coordinate on the k-th largest
		// eigenvalue.
		return EigenVectors;
	}
	/**
	 * Column 0 gives each eigenvalue's share of the sum of all eigenvalues. Column 1 gives its
	 * share within its own sign group. Example: eigenvalues [6,3,-1] give sum 8 and rows
	 * [0.75,0.667], [0.375,0.333] and [-0.125,1.0].
	 */
	public double[][] woelfelVariance()
	{
		double sum = 0;
		double[] PSum = new double[]{0,0};
		double[][] out = new double[this.EigenValues.length][2];
		for (int i = 0; i < this.EigenValues.length; i++)
		{
			sum += this.EigenValues[i];
			if (this.EigenValues[i] < 0)
			{
				PSum[0] += this.EigenValues[i];
			}
			else
			{
				PSum[1] += this.EigenValues[i];
			}
		}
		for (int i = 0; i < this.EigenValues.length; i++)
		{
			// A total of zero makes these double divisions yield Infinity or NaN rather than
			// throw.
			out[i][0] = this.EigenValues[i]/sum;
			if (this.EigenValues[i] < 0) 
			{
				// Negative eigenvalues are divided by the negative sum and then made absolute, so
				// their column-1 shares are positive.
				out[i][1] = Math.abs(this.EigenValues[i] / (PSum[0])); 
			}
			else
			{
				out[i][1] = this.EigenValues[i] / (PSum[1]);
			}	
		}
		return out;
	}

	
	
							//	COORDINANATE RECENTERING AND ROTATION Functions
	
				// Rotate considering Shared Labels
	
	public Hashtable<String, Double[]> rotateV(Hashtable<String, Double[]> c, Hashtable<String, Double[]> p, ArrayList<String> sharedlbl,  int it) throws ArithmeticException, Exception
	{		
		// Snapshot of c's keys in one fixed order; row i of the matrix built when a rotation is
		// accepted maps back to cKeys[i].
		String[] cKeys = new String[c.size()];
		Enumeration<String> keys = c.keys();		// Rebuild Keys (Usually Labels but could be Column ID)
		int i = 0;
		while (keys.hasMoreElements())
		{
			cKeys[i] = keys.nextElement().toString(); 
			i++;
		}
		// Only the first three values of each coordinate array are used, so every value in c and p
		// needs at least three elements.
		double dist = 0;			// Offset coordinates by the difference of half the maximum distances
		double mCDist = 0;
		double mPDist = 0;
		double mDist = 0;
		keys = c.keys();
		while (keys.hasMoreElements())
		{
			String lbl = keys.nextElement();
			Double[] crds = c.get(lbl);
			dist = (crds[0]*crds[0]) + (crds[1]*crds[1]) +(crds[2]*crds[2]);
			dist = this.MTU.sqrtt(dist);
			if (dist > mCDist)				// Get the Maximum Distance from Origin 
			{					
				mCDist = dist;
			}
		}
		keys = p.keys();
		while (keys.hasMoreElements())
		{
			String lbl = keys.nextElement();
			Double[] crds = p.get(lbl);
			dist = (crds[0]*crds[0]) + (crds[1]*crds[1]) +(crds[2]*crds[2]);
			dist = this.MTU.sqrtt(dist);
			if (dist > mPDist)				// Get the Maximum Distance from Origin 
			{	
				mPDist = dist;
			}						
		}
		// Example: a largest length of 4 in c and 10 in p gives mDist = 5 - 2 = 3, and every
		// coordinate of every label in c is then increased by 3.
		mCDist /= 2;						// Half of the maximum distances
		mPDist /= 2;
		mDist = mPDist - mCDist;			// Difference between mPDist and mCDist
		if (mDist == 0)
		{
		}
		else 
		{
			// The Double arrays are changed in place, so the caller's table c is modified; the
			// same table object is also what this method returns.
			keys = c.keys();
			while (keys.hasMoreElements())
			{
				String lbl = keys.nextElement();
				Double[] crds = c.get(lbl);
				crds[0] = crds[0]+mDist;				// Offset Translation
				crds[1] = crds[1]+mDist;
				crds[2] = crds[2]+mDist;
				c.put(lbl, crds);
			}
		}											// Test column flip versus projected (flip if
													// sum of squared differences is smaller)
		
		double[][] subC = subMatrix(c, sharedlbl);		// Builds submatrix from sharedlabels
		// subP stays fixed for the whole call as the target; subC is rebuilt from c after every
		// change.
		double[][] subP = subMatrix(p, sharedlbl);
		// Each true entry means that negating that column of the shared rows brings them closer to
		// the reference.
		boolean fTest[] = testFlip(subP, subC);		// Tests flip and returns wether it tests better
		Enumeration<String> keys2 = c.keys();		// flipped (TRUE == FLIP), or not (FALSE == NOFLIP)
		// The flip is applied to every label in c, including labels that are not shared, so the
		// whole configuration keeps its shape.
		while (keys2.hasMoreElements())
		{
			String lbl = keys2.nextElement();
			Double[] crds = c.get(lbl);
			for (int i1 = 0; i1 < 3; i1++)			// see if changed/Flip
			{
				if (fTest[i1] == true)						// If test flip good, change
				{
					crds[i1] = crds[i1] * -1;
				}
			}
			c.put(lbl, crds);			// Replace
		}
		
													// Start Loop (r = rM[ang]) --> Rotate Matrix
		subC = subMatrix(c, sharedlbl);				// Gets new subC submatrix
		// The first baseline is the sum of the shared rows' lengths from mxDist, not their fit to
		// subP. The first rotation is accepted only if its fit sum is below that, and after an
		// acceptance cDistance holds the fit sum.
		double cDistance = this.mxDist(subC);		// Gets current distance
		boolean solve = true;			// Cleared once angles reach 360 without improvement
		// The angles go to Math.cos and Math.sin in rMatrix, so they are in radians.
		double[] cAng = new double[]{0.1, 0.01, 0.0001};	// Starting angles
		String[] rList = new String[]{"x","y","z","xyz","xy","xz","yz"};
		// Each round tests 7 rotation types times 6 signed angles (42 candidates) and applies at
		// most one, the best of them.
		for (int itts = 0; (itts < it) && solve; itts++)
		{
			String choice = "";
			double curDist = cDistance;
			double choiceAng = 0;
			double[][] R = new double[0][0];
			double[][] NR = new double[0][0];
			double[][] R2 = new double[0][0];
			double[][] NR2 = new double[0][0];
			double[][] R3 = new double[0][0];
			double[][] NR3 = new double[0][0];
			for (int rl = 0; rl < rList.length; rl++)
			{
				double[][] r = this.rMatrix(cAng[0], rList[rl]);
				double[][] nr = this.rMatrix(-1 * cAng[0], rList[rl]);
				double[][] r2 = this.rMatrix(cAng[1], rList[rl]);
				double[][] nr2 = this.rMatrix(-1 * cAng[1], rList[rl]);
				double[][] r3 = this.rMatrix(cAng[2], rList[rl]);
				double[][] nr3 = this.rMatrix(-1 * cAng[2], rList[rl]);
				// Coordinates are row vectors multiplied on the right by the 3x3 rotation, so
				// every rotation leaves the distances between points unchanged.
				R = MXU.matrixMult(subC, r);
				NR = MXU.matrixMult(subC, nr);
				R2 = MXU.matrixMult(subC, r2);
				NR2 = MXU.matrixMult(subC, nr2);
				R3 = MXU.matrixMult(subC, r3);
				NR3 = MXU.matrixMult(subC, nr3);
				double cD[] = new double[6];
				// The score is the sum over the shared labels of each point's distance to its
				// reference point.
				for (int i1 = 0; i1 < subC.length; i1++)
				{
					double a[] = new double[]{
							((subP[i1][0] - R[i1][0]) * (subP[i1][0] - R[i1][0])),
							((subP[i1][1] - R[i1][1]) * (subP[i1][1] - R[i1][1])),
							((subP[i1][2] - R[i1][2]) * (subP[i1][2] - R[i1][2]))};
					double b[] = new double[]{
							((subP[i1][0] - NR[i1][0]) * (subP[i1][0] - NR[i1][0])),
							((subP[i1][1] - NR[i1][1]) * (subP[i1][1] - NR[i1][1])),
							((subP[i1][2] - NR[i1][2]) * (subP[i1][2] - NR[i1][2]))};
					double d[] = new double[]{
							((subP[i1][0] - R2[i1][0]) * (subP[i1][0] - R2[i1][0])),
							((subP[i1][1] - R2[i1][1]) * (subP[i1][1] - R2[i1][1])),
							((subP[i1][2] - R2[i1][2]) * (subP[i1][2] - R2[i1][2]))};
					double e[] = new double[]{
							((subP[i1][0] - NR2[i1][0]) * (subP[i1][0] - NR2[i1][0])),
							((subP[i1][1] - NR2[i1][1]) * (subP[i1][1] - NR2[i1][1])),
							((subP[i1][2] - NR2[i1][2]) * (subP[i1][2] - NR2[i1][2]))};
					double f[] = new double[]{
							((subP[i1][0] - R3[i1][0]) * (subP[i1][0] - R3[i1][0])),
							((subP[i1][1] - R3[i1][1]) * (subP[i1][1] - R3[i1][1])),
							((subP[i1][2] - R3[i1][2]) * (subP[i1][2] - R3[i1][2]))};
					double g[] = new double[]{
							((subP[i1][0] - NR3[i1][0]) * (subP[i1][0] - NR3[i1][0])),
							((subP[i1][1] - NR3[i1][1]) * (subP[i1][1] - NR3[i1][1])),
							((subP[i1][2] - NR3[i1][2]) * (subP[i1][2] - NR3[i1][2]))};
					cD[0] += (this.MTU.sqrtt(a[0] + a[1] + a[2]));
					cD[1] += (this.MTU.sqrtt(b[0] + b[1] + b[2]));
					cD[2] += (this.MTU.sqrtt(d[0] + d[1] + d[2]));
					cD[3] += (this.MTU.sqrtt(e[0] + e[1] + e[2]));
					cD[4] += (this.MTU.sqrtt(f[0] + f[1] + f[2]));
					cD[5] += (this.MTU.sqrtt(g[0] + g[1] + g[2]));
				}
				// A candidate wins only if it is strictly smaller than the best so far, so on ties
				// the earlier rotation type and the larger angle in this order are kept.
				if (cD[0] < curDist)
				{
					choice = rList[rl];
					curDist = cD[0];
					choiceAng = cAng[0];
				}
				if (cD[1] < curDist)
				{
					choice = rList[rl];
					curDist = cD[1];
					choiceAng = cAng[0] * -1;
				}
				if (cD[2] < curDist)
				{
					choice = rList[rl];
					curDist = cD[2];
					choiceAng = cAng[1];
				}
				if (cD[3] < curDist)
				{
					choice = rList[rl];
					curDist = cD[3];
					choiceAng = cAng[1] * -1;
				}	
				if (cD[4] < curDist)
				{
					choice = rList[rl];
					curDist = cD[4];
					choiceAng = cAng[2];
				}
				if (cD[5] < curDist)
				{
					choice = rList[rl];
					curDist = cD[5];
					choiceAng = cAng[2] * -1;
				}
			} 
			// Only the winning axis and angle are stored, so the rotation is rebuilt here and
			// applied to all labels, not just the shared subset.
			if (choice.equals("") == false)	// set as new normal
			{
				double[][] cmx = new double[c.size()][3];
				for (int i1 = 0; i1 < cKeys.length; i1++)
				{
					Double[] crds = c.get(cKeys[i1]);
					cmx[i1][0] = crds[0];
					cmx[i1][1] = crds[1];
					cmx[i1][2] = crds[2];
				}
				double[][] r = this.rMatrix(choiceAng, choice);
				double[][] cmrx = MXU.matrixMult(cmx, r);
				for (int i1 = 0; i1 < cKeys.length; i1++)
				{
					Double[] crds = new Double[]{cmrx[i1][0], cmrx[i1][1], cmrx[i1][2]};
					c.put(cKeys[i1], crds);
				}
				cDistance = curDist;
				// After any improvement the search returns to the smallest step sizes.
				cAng[0] = 0.1;	 							 // Reset angle to first time
				cAng[1] = 0.01;
				cAng[2] = 0.0001;
			}
			else
			{
				// With no improvement the steps grow by 0.1, 0.01 and 0.0001 per round, so the
				// stop is reached after about 3600 consecutive fruitless rounds unless the limit
				// it ends the loop sooner.
				if (((Math.abs(cAng[0]) >= 360) // OR IF ANG 1,2,3 > 360
						|| (Math.abs(cAng[1]) >= 360)
						|| (Math.abs(cAng[2]) >= 360)))
				{
					solve = false;		// If no current distance improvements can be made, stop
				}
				else
				{										 // Widen the search angles
					cAng[0] = Math.abs(cAng[0]) + 0.1;
					cAng[1] = Math.abs(cAng[1]) + 0.01;
					cAng[2] = Math.abs(cAng[2]) + 0.0001;
				}
			}
			// Signs are checked again after every round, because a rotation can make the negated
			// column fit better.
			subC = subMatrix(c, sharedlbl);
			fTest = testFlip(subP, subC);		// Test whether flipping columns improves the fit
			keys2 = c.keys();
			while (keys2.hasMoreElements())
			{
				String lbl = keys2.nextElement();
				Double[] crds = c.get(lbl);
				for (int i1 = 0; i1 < 3; i1++)			// see if changed/Flip
				{
					if (fTest[i1] == true)						// If test flip good, change
					{
						crds[i1] = crds[i1] * -1;
					}
				}
				c.put(lbl, crds);			// Replace
			}
			subC = subMatrix(c, sharedlbl);
			choice = "";
			choiceAng = 0;
		}
		// A last flip check after the loop, so the returned configuration never leaves a column
		// whose negation fits better.
		subC = subMatrix(c, sharedlbl);
		fTest = testFlip(subP, subC);		// Test whether flipping columns improves the fit
		keys2 = c.keys();
		while (keys2.hasMoreElements())
		{
			String lbl = keys2.nextElement();
			Double[] crds = c.get(lbl);
			for (int i1 = 0; i1 < 3; i1++)			// see if changed/Flip
			{
				if (fTest[i1] == true)						// If test flip good, change
				{
					crds[i1] = crds[i1] * -1;
				}
			}
			c.put(lbl, crds);			// Replace
		}	
		return c;							// Return Rotated Coordinates
	}		
		
							// Rotate first three columns (no labels) of new config to proj config
	
	public double[][] rotateV(double[][] p, double[][] c, int it, String vis) throws ArithmeticException, Exception
	{		
		// Collects a snapshot of rc after each change; it is only filled and saved when vis is
		// non-empty.
		ArrayList<double[][]> vList = new ArrayList<double[][]>();
		boolean VIS = false;
		// Any non-empty vis is used as the output file name for the snapshot series.
		if (!"".equals(vis))
		{
			 VIS = true;
		}
		if (c.length != p.length){throw new ArithmeticException("Matrixes must be the same size.");}
		if (c.length < 1){throw new ArithmeticException("Matrixes must have at least one row.");}
		
		// Only the first three columns are copied, so c and p are left unchanged and the result
		// always has exactly three columns.
		double[][] rc = new double[c.length][3];		// Working copies of the first three columns
		double[][] rp = new double[c.length][3];	
		double[] cL = new double[c.length];
		double[] pL = new double[p.length];
		double mP = 0;
		double mC = 0;
		double mD = 0;
		for (int i = 0; i < c.length; i++)
		{
			if ((p[i].length < 3) || (c[i].length < 3)){throw new ArithmeticException("Matrixes must have at least 3 columns");}
			for (int j = 0; j < 3; j++)
			{
				rc[i][j] = c[i][j];
				rp[i][j] = p[i][j];
				cL[i] += rc[i][j] * rc[i][j];
				pL[i] += rp[i][j] * rp[i][j];
			}
			cL[i] = this.MTU.sqrtt(cL[i]);
			pL[i] = this.MTU.sqrtt(pL[i]);
			if (cL[i] > mC)
			{
				mC = cL[i];
			}
			if (pL[i] > mP)
			{
				mP = pL[i];
			}
		}
		// This uses the same half-of-largest-length shift as the table version, applied to every
		// row of the working copy.
		mC /= 2;
		mP /= 2;
		mD = mP - mC;
		if (mD != 0)
		{
			for (int i = 0; i < c.length; i++)
			{
				for (int j = 0; j < 3; j++)
				{
					rc[i][j] = rc[i][j] + mD;
				}
			}
		}
		// flipCol returns a new matrix with the worse-fitting columns negated instead of changing
		// its argument in place.
		rc = this.flipCol(rp, rc);
		// As in the table version, the first baseline is the sum of row lengths, not the fit to
		// rp.
		double cDistance = this.mxDist(rc);
	
		if (VIS){vList.add(rc);}
		
		boolean solve = true;			// Cleared once angles reach 360 without improvement
		double[] cAng = new double[]{0.1, 0.01, 0.0001};	// Starting angles
		String[] rList = new String[]{"x","y","z","xyz","xy","xz","yz"};
		// The loop always counts up to it; once solve is cleared, the remaining rounds do nothing.
		for (int itts = 0; itts < it; itts++)
		{
			if (solve)
			{
				String choice = "";
				double curDist = cDistance;
				double[][] R = new double[0][0];
				double[][] NR = new double[0][0];
				double[][] R2 = new double[0][0];
				double[][] NR2 = new double[0][0];
				double[][] R3 = new double[0][0];
				double[][] NR3 = new double[0][0];
				double[][] tR = new double[0][0];
				for (int rl = 0; rl < rList.length; rl++)
				{
					double[][] r = this.rMatrix(cAng[0], rList[rl]);
					double[][] nr = this.rMatrix(-1 * cAng[0], rList[rl]);
					double[][] r2 = this.rMatrix(cAng[1], rList[rl]);
					double[][] nr2 = this.rMatrix(-1 * cAng[1], rList[rl]);
					double[][] r3 = this.rMatrix(cAng[2], rList[rl]);
					double[][] nr3 = this.rMatrix(-1 * cAng[2], rList[rl]);
					R = MXU.matrixMult(rc, r);
					NR = MXU.matrixMult(rc, nr);
					R2 = MXU.matrixMult(rc, r2);
					NR2 = MXU.matrixMult(rc, nr2);
					R3 = MXU.matrixMult(rc, r3);
					NR3 = MXU.matrixMult(rc, nr3);
					double cD[] = new double[6];
					for (int i = 0; i < c.length; i++)
					{
						double a[] = new double[]{
								((rp[i][0] - R[i][0]) * (rp[i][0] - R[i][0])),
								((rp[i][1] - R[i][1]) * (rp[i][1] - R[i][1])),
								((rp[i][2] - R[i][2]) * (rp[i][2] - R[i][2]))};
						double b[] = new double[]{
								((rp[i][0] - NR[i][0]) * (rp[i][0] - NR[i][0])),
								((rp[i][1] - NR[i][1]) * (rp[i][1] - NR[i][1])),
								((rp[i][2] - NR[i][2]) * (rp[i][2] - NR[i][2]))};
						double d[] = new double[]{
								((rp[i][0] - R2[i][0]) * (rp[i][0] - R2[i][0])),
								((rp[i][1] - R2[i][1]) * (rp[i][1] - R2[i][1])),
								((rp[i][2] - R2[i][2]) * (rp[i][2] - R2[i][2]))};
						double e[] = new double[]{
								((rp[i][0] - NR2[i][0]) * (rp[i][0] - NR2[i][0])),
								((rp[i][1] - NR2[i][1]) * (rp[i][1] - NR2[i][1])),
								((rp[i][2] - NR2[i][2]) * (rp[i][2] - NR2[i][2]))};
						double f[] = new double[]{
								((rp[i][0] - R3[i][0]) * (rp[i][0] - R3[i][0])),
								((rp[i][1] - R3[i][1]) * (rp[i][1] - R3[i][1])),
								((rp[i][2] - R3[i][2]) * (rp[i][2] - R3[i][2]))};
						double g[] = new double[]{
								((rp[i][0] - NR3[i][0]) * (rp[i][0] - NR3[i][0])),
								((rp[i][1] - NR3[i][1]) * (rp[i][1] - NR3[i][1])),
								((rp[i][2] - NR3[i][2]) * (rp[i][2] - NR3[i][2]))};
						cD[0] += (this.MTU.sqrtt(a[0] + a[1] + a[2]));
						cD[1] += (this.MTU.sqrtt(b[0] + b[1] + b[2]));
						cD[2] += (this.MTU.sqrtt(d[0] + d[1] + d[2]));
						cD[3] += (this.MTU.sqrtt(e[0] + e[1] + e[2]));
						cD[4] += (this.MTU.sqrtt(f[0] + f[1] + f[2]));
						cD[5] += (this.MTU.sqrtt(g[0] + g[1] + g[2]));
					}
					// Unlike the table version, the winning product matrix itself is kept in tR
					// and later becomes rc, so no rebuild is needed.
					if (cD[0] < curDist)
					{
						choice = rList[rl];
						curDist = cD[0];
						tR = R;
					}
					if (cD[1] < curDist)
					{
						choice = rList[rl];
						curDist = cD[1];
						tR = NR;
					}
					if (cD[2] < curDist)
					{
						choice = rList[rl];
						curDist = cD[2];
						tR = R2;
					}
					if (cD[3] < curDist)
					{
						choice = rList[rl];
						curDist = cD[3];
						tR = NR2;
					}	
					if (cD[4] < curDist)
					{
						choice = rList[rl];
						curDist = cD[4];
						tR = R3;
					}
					if (cD[5] < curDist)
					{
						choice = rList[rl];
						curDist = cD[5];
						tR = NR3;
					}
				} 
				// An empty choice means that none of the 42 candidates beat curDist this round.
				if (choice.equals("") == true)	// no improving rotation found
				{
					if (((Math.abs(cAng[0]) >= 360) // OR IF ANG 1,2,3 > 360
							|| (Math.abs(cAng[1]) >= 360)
							|| (Math.abs(cAng[2]) >= 360)))
					{
						solve = false;		// If no current distance improvements can be made, stop
					}
					else
					{										 // Widen the search angles
						cAng[0] = Math.abs(cAng[0]) + 0.1;
						cAng[1] = Math.abs(cAng[1]) + 0.01;
						cAng[2] = Math.abs(cAng[2]) + 0.0001;
					}
				}
				else
				{
					// tR is already the full rotated configuration, because every row took part in
					// the scoring.
					rc = tR;								 // set as new normal
					cDistance = curDist;
					cAng[0] = 0.1;	 							 // Reset angle to first time
					cAng[1] = 0.01;
					cAng[2] = 0.0001;
					if (VIS){vList.add(rc);}
				}
				// Compared with rp, the first three columns of p, so flipCol sees the same column count.
				rc = this.flipCol(rp, rc);
				// Accepted rounds add two snapshots, one after the rotation and one after the
				// flip, and rejected rounds add one.
				if (VIS){vList.add(rc);}
				choice = "";
			}
		}														// Test column flip versus projected
		rc = this.flipCol(rp, rc);
		if (VIS){vList.add(rc);}
		// Snapshots are saved with an empty label array; a failure in FileUtils propagates to the
		// caller.
		if (VIS)
		{
			try
			{
				String[] lbls = new String[0];
				this.FU.setFileName(vis);
				this.FU.saveMatrixSeries(vList, lbls);
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		return rc;							// Return Rotated Coordinates
	}		
		
							// 	Submatrix Extraction Method

		// called by 	rotateV
	private double[][] subMatrix(Hashtable<String,Double[]> mx, ArrayList<String> sharedlbl) throws Exception
	{
		// Rows follow the order of sharedlbl, so subC and subP rows line up label by label; a
		// duplicated label adds its row twice and doubles its weight in every score.
		double[][] newMX = new double[sharedlbl.size()][3];
		for (int i = 0; i < sharedlbl.size(); i++)
		{
			String lbl = sharedlbl.get(i);
			// A shared label that is missing from either table stops the alignment with a plain
			// Exception.
			if (mx.containsKey(lbl) == false)		// if doesn't contain
			{
				throw new Exception("Missing Shared Label Data " + lbl);
			}
			Double[] crds = mx.get(lbl);
			// Shared labels need exactly three values, while labels that are not shared only need
			// at least three.
			if (crds.length != 3)
			{
				throw new Exception ("Missing Coordiante Data for Label " + lbl);
			}
			newMX[i][0] = crds[0];
			newMX[i][1] = crds[1];
			newMX[i][2] = crds[2];	
		}
		return newMX;
	}
	/**
	 * For each of the three columns, compares the summed squared gaps to the reference with the
	 * column as is and negated, both passed through MTU.sqrtt. On the raw sums the negated column
	 * is smaller exactly when the column's dot product with the reference is negative. Example:
	 * reference [1,2] against [-1,-2] gives 20 versus 0, so that column flips.
	 */
	private boolean[] testFlip(double[][] compareMe, double[][] changeMe) throws NumberFormatException 
	{
		if ((compareMe.length != changeMe.length) 
				|| (compareMe[0].length != changeMe[0].length)
				|| (compareMe[0].length != 3))
		{
			throw new NumberFormatException("Invalid Matrixes - must be the same row/col size [" + compareMe.length + ",3] " 
					+ "vs. [" + changeMe.length + ",3].");
		}
		boolean[] flipTest = new boolean[3];
		double[][] newMatrix = new double[compareMe.length][3];
		double[] currentDistance = new double[3];
		double[] flippedDistance = new double[3];
		for (int i = 0; i < compareMe.length; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				newMatrix[i][j] = changeMe[i][j];		
				currentDistance[j] += ((compareMe[i][j] - changeMe[i][j]) 
						* (compareMe[i][j] - changeMe[i][j]));
				flippedDistance[j] += ((compareMe[i][j] - (-1 * changeMe[i][j])) 
						* (compareMe[i][j] - (-1 * changeMe[i][j])));
			}
		}
		for (int j = 0; j < 3; j++)
		{
			flippedDistance[j] = this.MTU.sqrtt(flippedDistance[j]);
			currentDistance[j] = this.MTU.sqrtt(currentDistance[j]);
			// Ties keep the column unflipped.
			if (flippedDistance[j] < currentDistance[j])
			{
				flipTest[j] = true;
			}
			else
			{
				flipTest[j] = false;
			}
		}	
		return flipTest;
	}
	/**
	 * Like testFlip but for any column count taken from a[0]; it returns b with every column whose
	 * negation is closer to a multiplied by -1.
	 */
	private double[][] flipCol(double[][] a, double[][] b) throws NumberFormatException
	{
		if ((a.length != b.length) || (a[0].length != b[0].length))
		{
			throw new NumberFormatException("Invalid Matrixes - must be the same row/col size [" + a.length + "," + a[0].length +"] " 
					+ "vs. [" + b.length + "," + b[0].length + "].");
		}
		double[][] nm = new double[a.length][a[0].length];
		double[] cD = new double[a[0].length]; // Current Distance
		double[] fD = new double[a[0].length]; // FlippedDistance
		for (int i = 0; i < a.length; i++)
		{
			for (int j = 0; j < a[0].length; j++)
			{
				nm[i][j] = b[i][j];	
				cD[j] += ((a[i][j] - b[i][j]) * (a[i][j] - b[i][j]));
				fD[j] += ((a[i][j] - (-1 * b[i][j])) * (a[i][j] - (-1 * b[i][j])));
			}			
		}
		for (int j = 0; j < a[0].length; j++)
		{
			fD[j] = this.MTU.sqrtt(fD[j]);
			cD[j] = this.MTU.sqrtt(cD[j]);
			// Strict comparison, so a column with equal scores is left as it is.
			if (fD[j] < cD[j])
			{
				for (int i = 0; i < a.length; i++)
				{
					nm[i][j] = nm[i][j] * -1;
				}
			}
		}
		return nm;
	}		
	
		// called by rotateV
	public double[][] rMatrix(double a, String s) throws NumberFormatException
	{
		// Standard rotations about the x, y and z axes by angle a in radians. Since callers
		// multiply row vectors on the left, each turns points in the opposite sense to the same
		// matrix applied to column vectors.
		double[][] x = new double[][]{{1,0,0},{0,Math.cos(a),-1*Math.sin(a)},{0,Math.sin(a),Math.cos(a)}};
		double[][] y = new double[][]{{Math.cos(a),0,Math.sin(a)},{0,1,0},{-1*Math.sin(a),0,Math.cos(a)}};
		double[][] z = new double[][]{{Math.cos(a),-1*Math.sin(a),0},{Math.sin(a),Math.cos(a),0},{0,0,1}};
		if (s.equals("x"))
		{
			return x;
		}
		else if (s.equals("y"))
		{
			return y;
		}
		else if (s.equals("z"))
		{
			return z;
		}
		else if (s.equals("yx"))
		{
			// Two-letter names multiply in the order written; for example, "xy" is x times y.
			return MXU.matrixMult(y, x);
		}
		else if (s.equals("xy"))
		{
			return MXU.matrixMult(x, y);
		}
		else if (s.equals("xz"))
		{
			return MXU.matrixMult(x, z);
		}
		else if (s.equals("zx"))
		{
			return MXU.matrixMult(z, x);
		}
		else if (s.equals("yz"))
		{
			return MXU.matrixMult(y, z);
		}
		else if (s.equals("zy"))
		{
			return MXU.matrixMult(z, y);
		}
		else if (s.equals("xyz"))
		{
			// Three-letter names put the last letter's matrix first; for example, "xyz" is z times
			// (x times y).
			return MXU.matrixMult(z,MXU.matrixMult(x, y));
		}
		else if (s.equals("xzy"))
		{
			return MXU.matrixMult(y,MXU.matrixMult(x, z));
		}
		else if (s.equals("yxz"))
		{
			return MXU.matrixMult(z,MXU.matrixMult(y, x));
		}
		else if (s.equals("yzx"))
		{
			return MXU.matrixMult(x,MXU.matrixMult(y, z));
		}
		else if (s.equals("zxy"))
		{
			return MXU.matrixMult(y,MXU.matrixMult(z, x));
		}
		else if (s.equals("zyx"))
		{
			return MXU.matrixMult(x,MXU.matrixMult(z, y));
		}
		// rotateV only asks for "x", "y", "z", "xyz", "xy", "xz" and "yz", so any other string
		// here comes from another caller.
		throw new NumberFormatException("Unknown rMatrix type (" + s + ").");
	}	
	
		// called by 	rotateV
	private double mxDist(double[][] a)
	{
		// Sums each row's length (the row's sum of squares passed to MTU.sqrtt); rotateV uses the
		// result as the first baseline score.
		double d = 0;
		for (int i = 0; i < a.length; i++)
		{
			double dd = 0;
			for (int j = 0; j < a[i].length; j++)
			{
				dd += a[i][j] * a[i][j];
			}
			d += this.MTU.sqrtt(dd);
		}
		return d;
	}
}
