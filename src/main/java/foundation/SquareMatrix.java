/*
 * Holds a square matrix of pair values tagged as Strength or Distance, converts it between those
 * two kinds in place, and keeps a coordinate array derived from it. Coordinate work is delegated
 * to CDU. The mdsj and woelfel methods replace CRDS with coordinates computed from MX, and
 * rotateTo replaces CRDS with a rotation of its first three columns against a target set. The
 * eigenvalue, iteration and variance getters return what CDU reports. MXU supplies the absolute
 * maximum that the conversions use.
 */
package foundation;

import java.util.zip.DataFormatException;

public class SquareMatrix 
     {
     private double[][] MX            =   new double[0][0];
     private double[][] CRDS          =   new double[0][0];       // Coordinates of Points
     /**
      * Empty until set. toStrength and toDistance compare against it, so an untyped matrix is
      * converted by either of them.
      */
     private String MXType            =   "";
     private MatrixUtils   MXU        =   new MatrixUtils();
     private CoordinateUtils CDU      =   new CoordinateUtils();
     private MathUtils MU             =   new MathUtils();
     
     
     public SquareMatrix()
         {
         
         }
     
     
     /**
      * Keeps the caller's array itself, so later conversions change that array too; an empty
      * matrix passes the square check.
      */
     public SquareMatrix(double[][] matrix, String type)
            throws NumberFormatException, DataFormatException
         {
         if (!"Strength".equals(type) && !"Distance".equals(type))
             { throw new DataFormatException("Matrix type must be Strength or Distance."); }
         int n = matrix.length;
         for (int i = 0; i < n; i++)
             { if (matrix[i].length != n)
                 { throw new NumberFormatException("Matrix must be square."); } }
         MXType = type;
         MX = matrix;
         }
     
     
     /**
      * Creates an n by n zero matrix with no type set.
      */
     public SquareMatrix(int n)
         {
         MX = new double[n][n];
         }
     
     
     public void setMX(double[][] mx)
         { MX = mx; }
     
     
     public void setCoords(double[][] crds)
         { CRDS = crds; }
     
     
     public void setMXType(String type)
         { MXType = type; }
     
     
     public void clearData(boolean mx, boolean crds)
         {
         if (mx)    { MX    = new double[0][0]; }
         if (crds)  { CRDS  = new double[0][0]; CDU.clearValues(); } 
         }
     
     
     public int MXSize()
         { return(MX.length); }
     
     
     public double[][] getCoords()
         { return(CRDS); }
     
     
     public double[][] getMX()
         { return(MX); }
     
     
     public long[] getIterations()
         { return(CDU.getIterations()); }
     
     
     public double[] getEigenValues()
         { return (CDU.getEigenValues()); }
     
     
     public double[][] getWoelfelVariance()
         { return(CDU.woelfelVariance()); } 
     
     
     public double[][] getWoelfelScalarProductMatrix()
         { return(CDU.getScalarProductMatrix()); }
     
     
     /**
      * Uses the matrix size as the number of dimensions requested.
      */
     public void mdsjCoordinates()
            throws NumberFormatException
         { CRDS = CDU.mdsjCoordinates(MX.length, MX); }
     
     
     public void mdsjCoordinates(int Dims)
            throws NumberFormatException
         { CRDS = CDU.mdsjCoordinates(Dims, MX); }
     
     
     public void woelfelCoordinates(double Tolerance, int MaxIterations)   
            throws ArithmeticException
         { CRDS = CDU.woelfelCoordinates(Tolerance, MaxIterations, MX); }
     
     
     public double[] woelfelEigenValues()
         { return(CDU.getEigenValues()); }
     
     
     public long[] woelfelIterations()
         { return(CDU.getIterations()); } 
     
     
     public void rotateTo(double[][] coords, int itts, String vis)
            throws NumberFormatException, Exception
         {
         // Both coordinate sets need at least three columns; the message reports rows and columns,
         // giving 0 columns when there are no rows.
         if ((CRDS.length == 0) || (CRDS[0].length < 3))
            { throw new NumberFormatException("Invalid Matrix Size CRDS [" + CRDS.length + "," + (CRDS.length == 0 ? 0 : CRDS[0].length) + "]"); }
         if ((coords.length == 0) || (coords[0].length < 3))
            { throw new NumberFormatException("Invalid Matrix Size coords [" + coords.length + "," + (coords.length == 0 ? 0 : coords[0].length) + "]"); }
         
         // only the first three dimensions are used for rotation
         double[][] C = new double[CRDS.length][3];
         double[][] c = new double[coords.length][3];
         
         // Wider sets are copied down to three columns. Sets with exactly three are used as they
         // are, so the array allocated above is discarded.
         if (CRDS[0].length > 3)
             { for (int i=0; i<CRDS.length; i++)
                 { for (int j=0; j<3; j++)
                     { C[i][j] = CRDS[i][j]; } }
             }
         else
             { C = CRDS; }
         
         if (coords[0].length > 3)
             { for (int i=0; i<coords.length; i++)
                 { for (int j=0; j<3; j++)
                     { c[i][j] = coords[i][j]; } }
             }
         else
             { c = coords; }
         
         double[][] crds = new double[0][0];
         // The rotated first three columns replace CRDS.
         try { crds = CDU.rotateV(c, C, itts, vis); }
         catch (Exception e)
             { throw e; }
         
         CRDS = crds;
         }
     
     
     public void toStrength()
         {
         if (MXType.equals("Strength")) { return; }
         
         // Each entry becomes max minus itself, diagonal included: with an absolute maximum of 10,
         // a distance of 3 becomes a strength of 7.
         double max = MXU.findAbsMax(MX);
         for (int i=0;  i<MX.length; i++)
             { MX[i][i] = max - MX[i][i];
               for (int j=i+1; j<MX.length; j++)
                   { MX[i][j] = max - MX[i][j];
                     MX[j][i] = max - MX[j][i];
                   }
             }
         MXType = "Strength";
         }
     
     
     public void toDistance()
         {
         if (MXType.equals("Distance")) { return; }
         
         // Off-diagonal entries are reflected through the absolute maximum as in toStrength, but
         // the diagonal is set to zero because a point's distance to itself is zero.
         double max = MXU.findAbsMax(MX);
         for (int i=0;  i<MX.length; i++)
             { MX[i][i] = 0.0;
               for (int j=i+1; j<MX.length; j++)
                   { MX[i][j] = max - MX[i][j];
                     MX[j][i] = max - MX[j][i]; 
                   }
             }
         MXType = "Distance";
         }

    
     public void toSEDistance() 
         {
         // Only a matrix not already typed Distance is converted, and the result is always typed
         // Distance.
         if (MXType.equals("Distance")) { return; }
         
         // summed squared differences over both rows and columns
         double[][] diff = new double[MX.length][MX.length];
         
         // For each pair i,j the sum runs over k through both rows and columns, and the same terms
         // go into diff[j][i], so the sums are symmetric. Example for [[0,1],[3,0]]: the rows give
         // 9 + 1 and the columns 1 + 9, so diff is 20 both ways.
         for (int i=0; i<MX.length; i++)
             { diff[i][i] = 0;
               for (int j=i+1; j<MX.length; j++)
                  { for (int k=0; k<MX.length; k++)
                      { diff[i][j] = diff[i][j] + ((MX[i][k] - MX[j][k]) * (MX[i][k] - MX[j][k])); 
                        diff[j][i] = diff[j][i] + ((MX[j][k] - MX[i][k]) * (MX[j][k] - MX[i][k]));
                        diff[i][j] = diff[i][j] + ((MX[k][i] - MX[k][j]) * (MX[k][i] - MX[k][j]));
                        diff[j][i] = diff[j][i] + ((MX[k][j] - MX[k][i]) * (MX[k][j] - MX[k][i]));
                      } 
                  }
             }
         // The sums are written back only after all of them are computed, because filling MX
         // during the first loop would change rows still being compared. Each off-diagonal sum is
         // passed through MU.sqrtt.
         for (int i=0; i<MX.length; i++)
             { MX[i][i] = 0.0;
               for (int j=i+1; j<MX.length; j++)
                  { MX[i][j] = MU.sqrtt(diff[i][j]);
                    MX[j][i] = MU.sqrtt(diff[j][i]);
                  }
             }
         MXType = "Distance";
         }
     
     }
