package foundation;

import com.sun.opengl.util.GLUT;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.opengl.GL;

import jl12.DRemote;

/**
 * Holds a view rotation and a world size. Every draw method below pushes the matrix, rotates about
 * X and then Y, places its object and pops again, so calls can come in any order without leaking
 * transforms into each other.
 */
public class OpenGLUtils {

    // class variables
    private float view_rotx       = 0.0f;
    private float view_roty       = 0.0f;
    private float world_size      = 0.0f;

    public OpenGLUtils(float view_x, float view_y, float size_w) {
        view_rotx = view_x;
        view_roty = view_y;
        world_size = size_w;
    }

    /**
     * Leaves world_size at 0, which puts axis tick labels directly on the grid lines until
     * setWorldSize is called.
     */
    public OpenGLUtils(float view_x, float view_y) {
        view_rotx = view_x;
        view_roty = view_y;
    }

    public OpenGLUtils() {
    }

    /**
     * Sets the view rotation values
     *
     * @param view_x rotX value
     * @param view_y rotY value
     */
    public void setViewRotation(float view_x, float view_y) {
        // Angles are in degrees, as glRotatef takes them. Every draw call rotates about X by
        // view_x first, then about Y by view_y.
        view_rotx = view_x;
        view_roty = view_y;
    }

    public void setWorldSize(float size) {
        // world_size only offsets axis tick labels by 1%. For example, 200 moves them 2 units.
        world_size = size;
    }

    /**
     * Returns the view rotation values
     *
     * @return view rotation float array
     */
    public float[] getViewRotation() {
        // Returns a new array, so changing it does not move the view. Use setViewRotation for
        // that.
        float[] x = {view_rotx, view_roty};
        return (x);
    }

    /**
     * Returns the world size
     *
     * @return world size value
     */
    public float getWorldSize() {
        return (world_size);
    }

    /**
     * Draws the relationship edges between the nodes
     *
     * @param nodes           <code>Hashtable</code> with the nodes
     * @param gl              <code>GL</code> object used to create the graphic elements
     * @param showCrds        <code>boolean</code> array that indicates if an axis should have zero values for every node or not
     * @param DR              <code>DRemote</code> contaning the configuration values
     * @param isSym           <code>boolean</code> true is the adjacency matrix is symmetrical or false if it is not
     */
    public void drawEdges(Hashtable<Integer, NetMX.NetNode> nodes, GL gl, GLUT glut, boolean[] showCrds, DRemote DR, boolean isSym) {

        // Relation keys of every node are expected to be keys of this table too, because the
        // target node is looked up by them and used directly.
        if (nodes.isEmpty()) {
            return;
        }

        /* just to draw the surface plot */
        if (DR.getForcedObject().equals("Surface")) {
            return;
        }

        if (!DR.showEdges()) {
            return;
        }

        // With symmetric edges hidden, every pair is forced through the single-line branch below,
        // which also keeps rel and rel2 equal.
        if (!DR.showSymEdges()) {
            isSym = true;
        }

        // A pair of nodes that list each other is reached twice, once from each end. In the
        // single-line branch both visits draw the same segment with the end colours swapped.
        Enumeration<Integer> keys = nodes.keys(); //get the node keys
        while (keys.hasMoreElements()) {
            Integer key = keys.nextElement();
            NetMX.NetNode pnode = nodes.get(key);
            Hashtable<Integer, Double[]> Relations = pnode.getRelations();
            Enumeration<Integer> rList = Relations.keys(); //get the attached edges keys
            while (rList.hasMoreElements()) {
                Integer rkey = rList.nextElement();
                NetMX.NetNode tnode = nodes.get(rkey);
                Double[] rRel = Relations.get(rkey);
                // kRel is the opposite direction, stored on the target under this node's key, and
                // rRel is this node's own entry. Index 0 holds the weight and indexes 1 to 3 a
                // red, green and blue override.
                Double[] kRel = tnode.getRelation(key);
                // Double to Float goes through text, so a null entry becomes the string "null" and
                // Float.valueOf throws NumberFormatException.
                Float rel = Float.valueOf(String.valueOf(rRel[0]));
                float rel2 = Float.valueOf(String.valueOf(kRel[0]));
                // Row 0 is the colour for the incoming direction, taken from kRel, and row 1 for
                // the outgoing direction, taken from rRel. Both start from the foreground colour.
                float[][] forcedColors = {DR.getFGColor(), DR.getFGColor()};
                /* get the customized edge colors */
                if (Float.valueOf(String.valueOf(kRel[1])) >= 0.0f) {
                    forcedColors[0][0] = Float.valueOf(String.valueOf(kRel[1]));//red
                }
                if (Float.valueOf(String.valueOf(kRel[2])) >= 0.0f) {
                    forcedColors[0][1] = Float.valueOf(String.valueOf(kRel[2]));//green
                }
                if (Float.valueOf(String.valueOf(kRel[3])) >= 0.0f) {
                    forcedColors[0][2] = Float.valueOf(String.valueOf(kRel[3]));//blue
                }
                /* get the customized edge colors */
                if (Float.valueOf(String.valueOf(rRel[1])) >= 0.0f) {
                    forcedColors[1][0] = Float.valueOf(String.valueOf(rRel[1]));//red
                }
                if (Float.valueOf(String.valueOf(rRel[2])) >= 0.0f) {
                    forcedColors[1][1] = Float.valueOf(String.valueOf(rRel[2]));//green
                }
                if (Float.valueOf(String.valueOf(rRel[3])) >= 0.0f) {
                    forcedColors[1][2] = Float.valueOf(String.valueOf(rRel[3]));//blue
                }
                boolean relCheck = true;
                boolean rel2Check = true;
                // The range test uses the real weights, before equalEdges flattens them to 1, so
                // filtering by size still works when all edges are drawn at the same width.
                if ((rel.floatValue() < DR.getEdgeMinSize()) || (rel.floatValue() > DR.getEdgeMaxSize())) { //filtering by the edge size range
                    relCheck = false;
                }
                if ((rel2 < DR.getEdgeMinSize()) || (rel2 > DR.getEdgeMaxSize())) { //filtering by the edge size range
                    rel2Check = false;
                }
                // Matters only when symmetric edges are hidden: a missing reverse weight borrows
                // the forward one, so a one-way relation still gets its line.
                if (DR.showSymEdges() == false && rel2 == 0.0f) {
                    rel2 = Float.valueOf(String.valueOf(rel));
                }
                //----------------
                if (DR.equalEdges()) {
                    rel = 1.0f;
                    rel2 = 1.0f;
                }
                // The merge gives both directions the larger weight. For example, rel 2 and rel2 5
                // both become 5.
                if (isSym) {
                    if (rel > rel2) {
                        rel2 = rel;
                    } else if (rel2 > rel) {
                        rel = rel2;
                    }
                }
                //----------------
                /* covers four different use cases:
                a) the relation is over the same node; definition of a reflexive relation
                b) it is a symmetric adjacency matrix; drawing a single line between nodes
                c) there is an in-bond relation; creates a line that is 1/2 size above the nodes
                d) there is an out-bond relation; creates a line that is 1/2 size below the nodes
                 */
                if (rkey.intValue() == key.intValue() && relCheck && DR.showReflexiveLinks()) { //user defined reflexive edge properties
                    float[] crds = pnode.getCrdsf();
                    float[] thisColor = pnode.getColorsf();
                    if (DR.hardEdgeColors()) {
                        thisColor = forcedColors[0];
                    }
                    //sets the multiscale factor
                    for (int i = 0; i < crds.length; i++) {
                        // Spread is a percentage. 100 keeps coordinates and 50 halves them,
                        // matching where drawNode places the node.
                        crds[i] *= (DR.getSpread() / 100.0f);
                    }
                    // The loop is sized from the node size, not the weight. The weight only sets
                    // the line width.
                    drawEdge(gl, glut, crds, thisColor, rel.floatValue(), (float) pnode.getSize(), showCrds, DR);

                }
                // One line is drawn when either direction passes the filter. The continue then
                // skips the in-bond and out-bond lines for this pair.
                if (rkey.intValue() != key.intValue() && isSym && (relCheck || rel2Check)) { //symmetric edges
                    float[][] clrs = new float[2][4];
                    // clrs[0] colours the start vertex, which is this node, so the gradient begins
                    // in the target's colour.
                    clrs[0] = tnode.getColorsf();
                    clrs[1] = pnode.getColorsf();

                    if (DR.hardEdgeColors()) {
                        clrs[0] = forcedColors[0];
                        clrs[1] = forcedColors[1];
                    }

                    float[] crds = pnode.getCrdsf();
                    float[] tcrds = tnode.getCrdsf();
                    //sets the multiscale factor
                    for (int i = 0; i < crds.length; i++) {
                        crds[i] *= (DR.getSpread() / 100.0f);
                        tcrds[i] *= (DR.getSpread() / 100.0f);
                    }
                    // The width is the already merged weight, so both visits of a pair draw the
                    // same width.
                    drawEdge(gl, glut, crds, tcrds, clrs, rel.floatValue(), showCrds, DR);
                    continue;
                }
                // The in-bond line uses the reverse weight and the target's colour, or the kRel
                // override.
                if ((rel2 != 0.0f) && rel2Check && DR.showInEdges()) { //in-bond relations, half size above the nodes
                    //in bond
                    float[][] clrs = {tnode.getColorsf(), tnode.getColorsf()};
                    if (DR.hardEdgeColors()) {
                        clrs[0] = forcedColors[0]; //fc1
                        clrs[1] = forcedColors[0]; //fc1
                    }

                    float[] pcrds = pnode.getCrdsf();
                    float[] tcrds = tnode.getCrdsf();
                    //sets the multiscale factor
                    for (int i = 0; i < pcrds.length; i++) {
                        pcrds[i] *= (DR.getSpread() / 100.0f);
                    }
                    for (int i = 0; i < tcrds.length; i++) {
                        tcrds[i] *= (DR.getSpread() / 100.0f);
                    }
                    // Lifting both ends by half the scaled node size keeps the in-bond line apart
                    // from the out-bond line. For example, size 4 with size factor 1.5 raises both
                    // ends by 3.
                    pcrds[1] += (float) (pnode.getSize() * DR.getSizeFactor()) / 2.0f; //half size above
                    tcrds[1] += (float) (tnode.getSize() * DR.getSizeFactor()) / 2.0f; //half size above
                    drawEdge(gl, glut, pcrds, tcrds, clrs, rel2, showCrds, DR);
                }
                // The out-bond line uses the forward weight and this node's colour, or the rRel
                // override.
                if ((rel.floatValue() != 0.0f) && relCheck && DR.showOutEdges()) {
                    //out bond
                    float[][] clrs = {pnode.getColorsf(), pnode.getColorsf()};

                    if (DR.hardEdgeColors()) {
                        clrs[0] = forcedColors[1]; //fc2
                        clrs[1] = forcedColors[1]; //fc2
                    }

                    float[] pcrds = pnode.getCrdsf();
                    float[] tcrds = tnode.getCrdsf();
                    //sets the multiscale factor
                    for (int i = 0; i < pcrds.length; i++) {
                        pcrds[i] *= (DR.getSpread() / 100.0f);
                    }
                    for (int i = 0; i < tcrds.length; i++) {
                        tcrds[i] *= (DR.getSpread() / 100.0f);
                    }
                    // Mirror of the in-bond offset. For example, size 4 with factor 1.5 lowers
                    // both ends by 3, so a two-way pair shows as two parallel lines.
                    pcrds[1] -= (float) (pnode.getSize() * DR.getSizeFactor()) / 2.0f; //half size below
                    tcrds[1] -= (float) (tnode.getSize() * DR.getSizeFactor()) / 2.0f; //half size below
                    drawEdge(gl, glut, pcrds, tcrds, clrs, rel.floatValue(), showCrds, DR);
                }
            }//while rlist
        }//while nodes
    }

    /**
     * Draws a <code>NetNode</code> object
     *
     * @param node     <code>NetNode</code> object
     * @param gl       <code>GL</code> object used to create the graphic elements
     * @param showCrds <code>boolean</code> array that indicates if an axis should be shown in 2 or 3 dimensions
     * @param DR       <code>DRemote</code> object contaning the configuration values
     */
    public void drawNode(NetMX.NetNode node, GL gl, GLUT glut, boolean[] showCrds, DRemote DR) {

        /* just to draw the surface plot */
        if (DR.getForcedObject().equals("Surface")) {
            return;
        }

        // Slices below 10 are raised to 10, so spheres, tori and cylinders keep at least 10
        // segments around.
        int slices = DR.getSlices();
        if (slices < 10) {
            slices = 10; //set the min. value = 10
        }

        String label = node.getLabel();
        // Numerical labels replace the text with the node id, for example "42".
        if (DR.numericalLabels()) {
            label = String.valueOf(node.getID());
        }

        float[] fColors = node.getColorsf();
        // With a forced font colour, labels take the axis colour instead of the node colour.
        if (DR.forceFontColor()) {
            fColors = DR.getAxisColor();
        }

        // A forced object other than "" and "Surface" overrides every node's own shape. An empty
        // value keeps the per-node shapes.
        String shape = node.getShape();
        if ((!DR.getForcedObject().equals("")) && (!DR.getForcedObject().equals("Surface"))) {
            shape = DR.getForcedObject();
        }

        float crds[] = node.getCrdsf();

        //sets the multiscale factor
        for (int i = 0; i < crds.length; i++) {
            crds[i] *= (DR.getSpread() / 100.0f);
        }

        //sets the flattened axes to 0 for 2D plots
        if (showCrds[0]) {
            crds[0] = 0.0f;
        }

        if (showCrds[1]) {
            crds[1] = 0.0f;
        }

        if (showCrds[2]) {
            crds[2] = 0.0f;
        }

        // Shape names are compared exactly and case-sensitively. An unknown name draws nothing and
        // loads no selection name.
        if (shape.equals("Cube")) {
            // Node colours are a flat array here, so the single-colour overloads of drawCube and
            // drawPyramid are the ones called.
            drawCube(gl, glut, DR.isWire(), (float) node.getSize() * (float) DR.getSizeFactor(),
                    (float) DR.getFontFactor(), crds, node.getColorsf(), label, node.getID(), DR.showLabels(), fColors);

        } else if (shape.equals("Sphere")) {
            drawSphere(gl, glut, DR.isWire(), (float) node.getSize() * DR.getSizeFactor(), slices, (float) DR.getFontFactor(),
                    crds, node.getColorsf(), label, node.getID(), DR.showLabels(), fColors);

        } else if (shape.equals("Torus")) {
            // sizeAlpha is scaled by the same size factor. A stored 0 stays 0, which the shape
            // method replaces with its default.
            drawTorus(gl, glut, DR.isWire(), (float) node.getSize() * DR.getSizeFactor(), slices, (float) DR.getFontFactor(),
                    crds, node.getColorsf(), label, node.getID(), DR.showLabels(), fColors, (float) node.getSizeAlpha() * DR.getSizeFactor());

        } else if (shape.equals("Cylinder")) {
            drawCylinder(gl, glut, DR.isWire(), (float) node.getSize() * DR.getSizeFactor(), slices, (float) DR.getFontFactor(),
                    crds, node.getColorsf(), label, node.getID(), DR.showLabels(), fColors, (float) node.getSizeAlpha() * DR.getSizeFactor());

        } else if (shape.equals("Pyramid")) {
            drawPyramid(gl, glut, DR.isWire(), (float) node.getSize() * (float) DR.getSizeFactor(),
                    (float) DR.getFontFactor(), crds, node.getColorsf(), label, node.getID(), DR.showLabels(), fColors, (float) node.getSizeAlpha() * DR.getSizeFactor());

        } else if (shape.equals("Point")) {
            drawPoint(gl, glut, crds, node.getColorsf(), label, node.getID(), DR.showLabels(), (float) DR.getFontFactor(), fColors);
        }
    }

    /**
     * Draws a projected point.
     *
     * @param gl        <code>GL</code> object used to create the graphic elements
     * @param crd       <code>float</code> array with the coordinates of the point to draw it.
     * @param color     <code>float</code> array with the RGBA colors of the point to be drawn
     * @param lbl       name for the label
     * @param id        node identifier
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fsize     font size (base value)
     * @param fcolor    <code>float</code> array with the RGBA colors of the text
     */
    public void drawPoint(GL gl, GLUT glut, float[] crd, float[] color, String lbl, int id, boolean showLabel, float fsize,
            float[] fcolor) {

        // Draws a single GL point. Its pixel size is whatever point size is current, since none is
        // set here.
        gl.glPushMatrix();

        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);

        gl.glColor4f(color[0], color[1], color[2], color[3]);

        // The id becomes the selection name, so a pick hit can be mapped back to this node.
        gl.glLoadName(id);

        gl.glBegin(GL.GL_POINTS);
        gl.glVertex3f(crd[0], crd[1], crd[2]);
        gl.glEnd();

        // Labels are drawn after the pop because drawText applies the view rotation itself.
        // Calling it inside would rotate twice.
        gl.glPopMatrix();
        // An empty label draws nothing. The showLabel flag is checked inside drawText.
        if (lbl.compareTo("") != 0) {
            // The 1.01 offset up and to the right keeps the text off the point.
            drawText(gl, glut, lbl, crd[0] + 1.01f, crd[1] + 1.01f, crd[2], fsize, fcolor, showLabel);
        }
    }

    /**
     * Draws circular axis.
     *
     * @param gl         <code>GL</code> object used to create the graphic elements
     * @param r          radius/distance from the orign
     * @param color      <code>float</code> array with the RGBA colors of the circles to be drawn
     * @param xyz        <code>boolean</code> array that says if each axis will be visible or not.
     * @param fcolor     <code>float</code> array with the RGBA colors of the label to be drawn
     * @param fsize      font factor; <code>float</code> value
     * @param showLabels <code>boolean</code> variable to indicate if a label will be shown or not
     * @param showTitle  <code>boolean</code> variable to indicate if a title will be shown or not
     */
    public void drawCircleAxis(GL gl, GLUT glut, int r, float color[], boolean[] xyz, float[] fcolor, float fsize, boolean showLabels, boolean showTitle) {

        // Draws one ring of radius r around the origin per enabled plane, then the radius as a
        // number and optional axis titles.
        gl.glPushMatrix();

        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);

        gl.glColor4f(color[0], color[1], color[2], color[3]);

        //axis in 3D
        gl.glLineWidth(1.0f);
        gl.glBegin(gl.GL_LINES);
        float x = 0.0f;
        float y = 0.0f;

        // xyz[0] draws in the XZ plane, xyz[1] in XY and xyz[2] in YZ.
        if (xyz[0]) {
            //XZ
            for (int i = 0; i < 180; i++) {
                x = (float) (r * Math.cos(i));
                y = (float) (r * Math.sin(i));
                gl.glVertex3f(x, 0, y);
                x = (float) (r * Math.cos(i + 0.1));
                y = (float) (r * Math.sin(i + 0.1));
                gl.glVertex3f(x, 0, y);
            }
        }
        if (xyz[1]) {
            //XY
            for (int i = 0; i < 180; i++) {
                x = (float) (r * Math.cos(i));
                y = (float) (r * Math.sin(i));
                gl.glVertex3f(x, y, 0);
                x = (float) (r * Math.cos(i + 0.1));
                y = (float) (r * Math.sin(i + 0.1));
                gl.glVertex3f(x, y, 0);
            }
        }
        if (xyz[2]) {
            //YZ
            for (int i = 0; i < 180; i++) {
                x = (float) (r * Math.cos(i));
                y = (float) (r * Math.sin(i));
                gl.glVertex3f(0, x, y);
                x = (float) (r * Math.cos(i + 0.1));
                y = (float) (r * Math.sin(i + 0.1));
                gl.glVertex3f(0, x, y);
            }
        }

        gl.glEnd();

        gl.glPopMatrix();

        if (showLabels) {
            if (xyz[0]) {
                drawText(gl, glut, String.valueOf(r), r, 0.0f, 0.0f, fsize, fcolor, showLabels);
                if (showTitle) {
                    // The title is raised by 125 times the font factor. drawText scales the glyphs
                    // by that same factor, so the gap stays in proportion to the text.
                    drawText(gl, glut, "X-Axis", r, fsize * 125, 0.0f, fsize, fcolor, showLabels);
                }
            }

            if (xyz[1]) {
                drawText(gl, glut, String.valueOf(r), 0.0f, r, 0.0f, fsize, fcolor, showLabels);
                if (showTitle) {
                    drawText(gl, glut, "Y-Axis", 0.0f, r + fsize * 125, 0.0f, fsize, fcolor, showLabels);
                }
            }

            if (xyz[2]) {
                drawText(gl, glut, String.valueOf(r), 0.0f, 0.0f, r, fsize, fcolor, showLabels);
                if (showTitle) {
                    drawText(gl, glut, "Z-Axis", 0.0f, fsize * 125, r, fsize, fcolor, showLabels);
                }
            }
        }
    }

    /**
     * Creates multicolored X,Y and Z axis.
     *
     * @param gl        <code>GL</code> object used to create the graphic elements
     * @param size      <code>float</code> with the size of the drawn axis
     * @param color     <code>float</code> array with the RGBA colors to be used
     * @param xyz       <code>boolean</code> array that says if each axis will be visible or not.
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     * @param fsize     font factor; <code>float</code> value
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     */
    public void drawAxis(GL gl, GLUT glut, boolean[] xyz, float size, float[] crd, float color[], boolean genMatrix,
            int asd, float[] fcolor, float fsize, boolean showLabel) {

        // For each enabled plane, draws a grid of asd divisions per half-axis from -size to +size,
        // plus tick labels. Position i sits at S / (asd / i), which equals S * i / asd. For
        // example, size 10 with asd 4 gives 2.5, 5, 7.5 and 10.
        float S = size;
        float nS = -1.0f * S;

        gl.glPushMatrix();

        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);

        // crd moves the grid before the view rotation applies to it, so the whole grid turns about
        // the world origin.
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        //--
        if (xyz[0]) {
            gl.glLineWidth(1.0f);
            gl.glColor4f(color[0], color[1], color[2], color[3]);

            // genMatrix fills the cube from -S to S with a lattice of asd squared line sets per
            // plane. Otherwise only a flat grid in the plane itself is drawn.
            if (genMatrix) {//prints a matrix
                for (int j = 1; j <= asd; j++) {
                    for (int i = 1; i <= asd; i++) {
                        //XY
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS / ((float) asd / j), nS / ((float) asd / i), nS);
                        gl.glVertex3f(nS / ((float) asd / j), nS / ((float) asd / i), S);
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(S / ((float) asd / j), S / ((float) asd / i), nS);
                        gl.glVertex3f(S / ((float) asd / j), S / ((float) asd / i), S);
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, S / ((float) asd / j), S);
                        gl.glVertex3f(S, S / ((float) asd / j), S);
                        gl.glVertex3f(S, S / ((float) asd / j), nS);
                        gl.glVertex3f(nS, S / ((float) asd / j), nS);
                        gl.glVertex3f(nS, S / ((float) asd / j), S);
                        gl.glEnd();

                        //XZ
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(S / ((float) asd / j), nS / ((float) asd / i), nS);
                        gl.glVertex3f(S / ((float) asd / j), nS / ((float) asd / i), S);
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS / ((float) asd / j), S / ((float) asd / i), nS);
                        gl.glVertex3f(nS / ((float) asd / j), S / ((float) asd / i), S);
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, nS / ((float) asd / j), S);
                        gl.glVertex3f(S, nS / ((float) asd / j), S);
                        gl.glVertex3f(S, nS / ((float) asd / j), nS);
                        gl.glVertex3f(nS, nS / ((float) asd / j), nS);
                        gl.glVertex3f(nS, nS / ((float) asd / j), S);
                        gl.glEnd();
                    }
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS / ((float) asd / j), 0, nS);//0 para crearlo sobre XY
                    gl.glVertex3f(nS / ((float) asd / j), 0, S);
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(S / ((float) asd / j), 0, nS);
                    gl.glVertex3f(S / ((float) asd / j), 0, S);
                    gl.glEnd();
                }
                // The outer square is always drawn, so with asd 0 the plane shows only its border.
                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(nS, 0, S);//utlima linea de X
                gl.glVertex3f(S, 0, S);
                gl.glVertex3f(S, 0, nS);
                gl.glVertex3f(nS, 0, nS);
                gl.glVertex3f(nS, 0, S);
                gl.glEnd();
                for (int i = 1; i <= asd; i++) { //ahora ya dibujo Z
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, nS / ((float) asd / i), nS);
                    gl.glVertex3f(0, nS / ((float) asd / i), S);
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, S / ((float) asd / i), nS);
                    gl.glVertex3f(0, S / ((float) asd / i), S);
                    gl.glEnd();
                }
                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(0, 0, nS);//centro de cruz en X, Y y Z
                gl.glVertex3f(0, 0, S);
                gl.glEnd();
            } else { //solo dibuja cruz en X, Y y Z
                for (int i = 1; i <= asd; i++) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS / ((float) asd / i), 0, nS);
                    gl.glVertex3f(nS / ((float) asd / i), 0, S);
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(S / ((float) asd / i), 0, nS);
                    gl.glVertex3f(S / ((float) asd / i), 0, S);
                    gl.glEnd();
                }
                // With asd 0 the loop above draws nothing and the centre line is skipped as well,
                // leaving only the outer square.
                if (asd > 0) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, 0, nS);//centro de cruz en X, Y y Z
                    gl.glVertex3f(0, 0, S);
                    gl.glEnd();
                }
                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(nS, 0, S);
                gl.glVertex3f(S, 0, S);
                gl.glVertex3f(S, 0, nS);
                gl.glVertex3f(nS, 0, nS);
                gl.glVertex3f(nS, 0, S);
                gl.glEnd();
            }
        }
        //---
        if (xyz[1]) {
            gl.glLineWidth(1.0f);
            gl.glColor4f(color[0], color[1], color[2], color[3]);

            if (genMatrix) {
                for (int j = 1; j <= asd; j++) {
                    for (int i = 1; i <= asd; i++) {
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, nS / ((float) asd / i), nS / ((float) asd / j));
                        gl.glVertex3f(S, nS / ((float) asd / i), nS / ((float) asd / j));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, S / ((float) asd / i), nS / ((float) asd / j));
                        gl.glVertex3f(S, S / ((float) asd / i), nS / ((float) asd / j));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, S, S / ((float) asd / j));
                        gl.glVertex3f(S, S, S / ((float) asd / j));
                        gl.glVertex3f(S, nS, S / ((float) asd / j));
                        gl.glVertex3f(nS, nS, S / ((float) asd / j));
                        gl.glVertex3f(nS, S, S / ((float) asd / j));
                        gl.glEnd();

                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, nS / ((float) asd / i), S / ((float) asd / j));
                        gl.glVertex3f(S, nS / ((float) asd / i), S / ((float) asd / j));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS, S / ((float) asd / i), S / ((float) asd / j));
                        gl.glVertex3f(S, S / ((float) asd / i), S / ((float) asd / j));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(S, S, nS / ((float) asd / j));
                        gl.glVertex3f(nS, S, nS / ((float) asd / j));
                        gl.glVertex3f(nS, nS, nS / ((float) asd / j));
                        gl.glVertex3f(S, nS, nS / ((float) asd / j));
                        gl.glVertex3f(S, S, nS / ((float) asd / j));
                        gl.glEnd();
                    }
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS, 0, nS / ((float) asd / j));
                    gl.glVertex3f(S, 0, nS / ((float) asd / j));
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS, 0, S / ((float) asd / j));
                    gl.glVertex3f(S, 0, S / ((float) asd / j));
                    gl.glEnd();
                }

                gl.glBegin(GL.GL_LINE_LOOP); //utltima linea para Y
                gl.glVertex3f(nS, S, 0);
                gl.glVertex3f(S, S, 0);
                gl.glVertex3f(S, nS, 0);
                gl.glVertex3f(nS, nS, 0);
                gl.glVertex3f(nS, S, 0);
                gl.glEnd();

                for (int i = 1; i <= asd; i++) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS, nS / ((float) asd / i), 0);
                    gl.glVertex3f(S, nS / ((float) asd / i), 0);
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS, S / ((float) asd / i), 0);
                    gl.glVertex3f(S, S / ((float) asd / i), 0);
                    gl.glEnd();
                }

                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(nS, 0, 0);//centro de cruz en Z
                gl.glVertex3f(S, 0, 0);
                gl.glEnd();
            } else {
                for (int i = 1; i <= asd; i++) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS, nS / ((float) asd / i), 0);
                    gl.glVertex3f(S, nS / ((float) asd / i), 0);
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS, S / ((float) asd / i), 0);
                    gl.glVertex3f(S, S / ((float) asd / i), 0);
                    gl.glEnd();
                }
                if (asd > 0) {
                    gl.glBegin(GL.GL_LINE_LOOP); //centro de cruz en Z
                    gl.glVertex3f(nS, 0, 0);
                    gl.glVertex3f(S, 0, 0);
                    gl.glEnd();
                }
                gl.glBegin(GL.GL_LINE_LOOP); //final de Y
                gl.glVertex3f(S, S, 0);
                gl.glVertex3f(nS, S, 0);
                gl.glVertex3f(nS, nS, 0);
                gl.glVertex3f(S, nS, 0);
                gl.glVertex3f(S, S, 0);
                gl.glEnd();
            }
        }
        //---
        if (xyz[2]) {
            gl.glLineWidth(1.0f);
            gl.glColor4f(color[0], color[1], color[2], color[3]);

            if (genMatrix) {
                for (int j = 1; j <= asd; j++) {
                    for (int i = 1; i <= asd; i++) {
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS / ((float) asd / j), nS, nS / ((float) asd / i));
                        gl.glVertex3f(nS / ((float) asd / j), S, nS / ((float) asd / i));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS / ((float) asd / j), nS, S / ((float) asd / i));
                        gl.glVertex3f(nS / ((float) asd / j), S, S / ((float) asd / i));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(S / ((float) asd / j), nS, S);
                        gl.glVertex3f(S / ((float) asd / j), S, S);
                        gl.glVertex3f(S / ((float) asd / j), S, nS);
                        gl.glVertex3f(S / ((float) asd / j), nS, nS);
                        gl.glVertex3f(S / ((float) asd / j), nS, S);
                        gl.glEnd();

                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(S / ((float) asd / j), nS, nS / ((float) asd / i));
                        gl.glVertex3f(S / ((float) asd / j), S, nS / ((float) asd / i));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(S / ((float) asd / j), nS, S / ((float) asd / i));
                        gl.glVertex3f(S / ((float) asd / j), S, S / ((float) asd / i));
                        gl.glEnd();
                        gl.glBegin(GL.GL_LINE_LOOP);
                        gl.glVertex3f(nS / ((float) asd / j), S, S);
                        gl.glVertex3f(nS / ((float) asd / j), nS, S);
                        gl.glVertex3f(nS / ((float) asd / j), nS, nS);
                        gl.glVertex3f(nS / ((float) asd / j), S, nS);
                        gl.glVertex3f(nS / ((float) asd / j), S, S);
                        gl.glEnd();
                    }
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(nS / ((float) asd / j), nS, 0);
                    gl.glVertex3f(nS / ((float) asd / j), S, 0);
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(S / ((float) asd / j), nS, 0);
                    gl.glVertex3f(S / ((float) asd / j), S, 0);
                    gl.glEnd();
                }
                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(0, S, S);//utltima linea para Z
                gl.glVertex3f(0, S, nS);
                gl.glVertex3f(0, nS, nS);
                gl.glVertex3f(0, nS, S);
                gl.glVertex3f(0, S, S);
                gl.glEnd();

                for (int i = 1; i <= asd; i++) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, nS, nS / ((float) asd / i));
                    gl.glVertex3f(0, S, nS / ((float) asd / i));
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, nS, S / ((float) asd / i));
                    gl.glVertex3f(0, S, S / ((float) asd / i));
                    gl.glEnd();
                }

                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(0, nS, 0);//centro de cruz; X, Y and Z
                gl.glVertex3f(0, S, 0);
                gl.glEnd();

            } else {
                for (int i = 1; i <= asd; i++) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, nS, nS / ((float) asd / i));
                    gl.glVertex3f(0, S, nS / ((float) asd / i));
                    gl.glEnd();
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, nS, S / ((float) asd / i));
                    gl.glVertex3f(0, S, S / ((float) asd / i));
                    gl.glEnd();
                }
                if (asd > 0) {
                    gl.glBegin(GL.GL_LINE_LOOP);
                    gl.glVertex3f(0, nS, 0);//centro de cruz; X, Y and Z
                    gl.glVertex3f(0, S, 0);
                    gl.glEnd();
                }
                gl.glBegin(GL.GL_LINE_LOOP);
                gl.glVertex3f(0, S, S);//utltima linea para Z
                gl.glVertex3f(0, S, nS);
                gl.glVertex3f(0, nS, nS);
                gl.glVertex3f(0, nS, S);
                gl.glVertex3f(0, S, S);
                gl.glEnd();
            }
        }
        // Labels are drawn after the pop and do not use crd, so they line up with the grid only
        // when crd is the origin.
        gl.glPopMatrix();

        //axis titles & measures
        if (xyz[0]) {
            // The title sits just past the +S edge, raised by 125 times the font factor.
            drawText(gl, glut, "X-Axis", (S + 1), 125 * fsize, S + 0.01f, fsize, fcolor, showLabel);
            // Ticks are labelled only when asd > 0. For i = 0 the divisor asd / 0 is float
            // infinity, so the position is 0 and "0.0" is printed once.
            if (showLabel && asd > 0) {
                float flip = -1.0f;
                for (int i = 0; i <= asd; i++) {
                    // %3.1f prints one decimal, for example 2.5, using the default locale's
                    // decimal separator. The 1% of world_size lifts labels off the lines, and with
                    // world_size 0 they sit on the lines.
                    drawText(gl, glut, String.format("%3.1f", S / ((float) asd / i)), S / ((float) asd / i), 0.01f * world_size,
                            (flip * S) + 0.01f * world_size, fsize, fcolor, showLabel);
                    // Skipping i = 0 on the negative side avoids a second "0.0" at the same spot.
                    if (i != 0) {
                        drawText(gl, glut, String.format("%3.1f", nS / ((float) asd / i)), nS / ((float) asd / i), 0.01f * world_size,
                                (flip * S) + 0.01f * world_size, fsize, fcolor, showLabel);
                    }
                    // flip alternates the labels between the -S and +S edges so neighbouring
                    // numbers do not overlap.
                    flip *= -1.0f;
                }
            }
        }
        if (xyz[1]) {
            drawText(gl, glut, "Y-Axis", (S + 1), S + 125 * fsize, 0.1f, fsize, fcolor, showLabel);
            if (showLabel && asd > 0) {
                for (int i = 0; i <= asd; i++) {
                    // Y labels run up the +S edge, with negative values below 0 and positive
                    // values above.
                    drawText(gl, glut, String.format("%3.1f", S / ((float) asd / i)), S, S / ((float) asd / i), 0.01f * world_size, fsize, fcolor,
                            showLabel);
                    if (i != 0) {
                        drawText(gl, glut, String.format("%3.1f", nS / ((float) asd / i)), S, nS / ((float) asd / i), 0.01f * world_size, fsize, fcolor,
                                showLabel);
                    }
                }
            }
        }
        if (xyz[2]) {
            drawText(gl, glut, "Z-Axis", 1, S + (125 * fsize), S + 0.01f, fsize, fcolor, showLabel);
            if (showLabel && asd > 0) {
                float flip = -1.0f;
                for (int i = 0; i <= asd; i++) {
                    drawText(gl, glut, String.format("%3.1f", S / ((float) asd / i)), 0.01f * world_size, (flip * S) + 0.01f * world_size,
                            S / ((float) asd / i), fsize, fcolor, showLabel);
                    if (i != 0) {
                        drawText(gl, glut, String.format("%3.1f", nS / ((float) asd / i)), 0.01f * world_size, (flip * S) + 0.01f * world_size,
                                nS / ((float) asd / i), fsize, fcolor, showLabel);
                    }
                    flip *= -1.0f;
                }
            }
        }
    }

    /**
     * Draws text in the GLUT stroke Roman font at (lX, lY, lZ) in the rotated view, scaled by
     * sizeWeight. Nothing happens when showLbl is false, so callers can pass their flag straight
     * through.
     */
    public void drawText(GL gl, GLUT glut, String text, float lX, float lY, float lZ, float sizeWeight, float[] color, boolean showLbl) {
        if (!showLbl) {
            return;
        }

        gl.glPushMatrix();
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        // Translate comes after rotate so the anchor turns with the scene. Scale comes after
        // translate so sizeWeight resizes the glyphs without moving the anchor.
        gl.glTranslatef(lX, lY, lZ);
        gl.glScalef(sizeWeight, sizeWeight, sizeWeight);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        // glutStrokeCharacter advances the current matrix by each glyph's width, which lays
        // characters out along X. The pop undoes that advance.
        for (int i = 0; i < text.length(); i++) {
            glut.glutStrokeCharacter(GLUT.STROKE_ROMAN, text.charAt(i));
        }
        gl.glPopMatrix();
    }

    /**
     * Draws a line for a self reflexive relation
     * @param gl <code>GL</code> object used to create the graphic elements
     * @param pos <code>float</code> array with the node coordinates
     * @param color <code>float</code> array with the RGB colors to be used
     * @param width <code>float<code> with the weight of the relation
     * @param size <code>float</code> with the node's size
     * @param showCrds this <code>boolean</code> array indicates if there are planes (true) or just a line (false). Every plane is used to
     * draw a 2D plot.
     */
    public void drawEdge(GL gl, GLUT glut, float[] pos, float[] color, float width, float size, boolean[] showCrds, DRemote DR) {

        // A true flag zeroes that coordinate in pos itself, so the caller's array changes too.
        if (showCrds[0]) {
            pos[0] = 0.0f;
        }
        if (showCrds[1]) {
            pos[1] = 0.0f;
        }
        if (showCrds[2]) {
            pos[2] = 0.0f;
        }

        gl.glPushMatrix();

        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);

        // The line width is the relation weight in pixels. GL may clamp it to the range the driver
        // supports.
        gl.glLineWidth(width);
        // Draws a square loop with side 1.5 times the scaled node size, extending left and down
        // from the node. For example, size 2 with factor 1 gives corners at x - 3 and y - 3. The
        // fifth vertex repeats the first.
        gl.glBegin(GL.GL_LINE_LOOP);
        gl.glColor4f(color[0], color[1], color[2], color[3]);


        gl.glVertex3f(pos[0], pos[1], pos[2]);
        gl.glVertex3f(pos[0], pos[1] - (size * (float) DR.getSizeFactor()) - ((size * (float) DR.getSizeFactor()) / 2),
                pos[2]);
        gl.glVertex3f(pos[0] - (size * (float) DR.getSizeFactor()) - ((size * (float) DR.getSizeFactor()) / 2),
                pos[1] - (size * (float) DR.getSizeFactor()) - ((size * (float) DR.getSizeFactor()) / 2), pos[2]);
        gl.glVertex3f(pos[0] - (size * (float) DR.getSizeFactor()) - ((size * (float) DR.getSizeFactor()) / 2), pos[1], pos[2]);
        gl.glVertex3f(pos[0], pos[1], pos[2]);

        gl.glEnd();
        gl.glPopMatrix();

        if (DR.showEdgeLabels()) {
            // The weight label goes at the far corner of the loop, away from the node.
            double[] S = {pos[0] - (size * (float) DR.getSizeFactor()) - ((size * (float) DR.getSizeFactor()) / 2),
                (pos[1] - (size * (float) DR.getSizeFactor()) - ((size * (float) DR.getSizeFactor()) / 2)), pos[2]};
            float[] c = color;
            if (DR.forceFontColor()) {
                c = DR.getFGColor();
            }
            // String.valueOf on the float prints, for example, "2.0". With equalEdges every label
            // reads "1.0".
            drawText(gl, glut, String.valueOf(width), (float) S[0], (float) S[1], (float) S[2], (float) DR.getFontFactor(), c, DR.showEdgeLabels());
        }
    }

    /**
     * Draws a line for a relation that is between two elements
     *
     * @param gl <code>GL</code> object used to create the graphic elements
     * @param start <code>float</code> array with the coordinates of the first element
     * @param end <code>float</code> array with the coordinates of the second element
     * @param color <code>float</code> array with the RGB colors of the first and second elements to be used. The best quality is used when
     * interpolating colors
     * @param width <code>float<code> with the weith of the relation
     * @param showCrds this <code>boolean</code> array indicates if there are planes (true) or just a line (false). Every plane is used to
     * draw a 2D plot.
     */
    public void drawEdge(GL gl, GLUT glut, float[] start, float[] end, float[][] color, float width, boolean[] showCrds, DRemote DR) {

        // Flattened axes are zeroed in place in both arrays.
        if (showCrds[0]) {
            start[0] = 0.0f;
            end[0] = 0.0f;
        }
        if (showCrds[1]) {
            start[1] = 0.0f;
            end[1] = 0.0f;

        }
        if (showCrds[2]) {
            start[2] = 0.0f;
            end[2] = 0.0f;
        }

        gl.glPushMatrix();

        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);

        gl.glLineWidth(width);
        // color[0] colours the start vertex and color[1] the end vertex, blended along the segment
        // when smooth shading is on.
        gl.glBegin(gl.GL_LINES);

        gl.glColor4f(color[0][0], color[0][1], color[0][2], color[0][3]);
        gl.glVertex3f(start[0], start[1], start[2]);
        gl.glColor4f(color[1][0], color[1][1], color[1][2], color[1][3]);
        gl.glVertex3f(end[0], end[1], end[2]);

        gl.glEnd();
        gl.glPopMatrix();

        if (DR.showEdgeLabels()) {
            // Each axis takes the smaller end plus half the gap, which equals (start + end) / 2.
            // For example, 2 and 6 give 4.
            double[] S = new double[3];
            double diff = Math.abs(start[0] - end[0]);
            if (start[0] > end[0]) {
                S[0] = end[0] + (diff / 2);
            } else {
                S[0] = start[0] + (diff / 2);
            }
            diff = Math.abs(start[1] - end[1]);
            if (start[1] > end[1]) {
                S[1] = end[1] + (diff / 2);
            } else {
                S[1] = start[1] + (diff / 2);
            }
            diff = Math.abs(start[2] - end[2]);
            if (start[2] > end[2]) {
                S[2] = end[2] + (diff / 2);
            } else {
                S[2] = start[2] + (diff / 2);
            }
            float[] fcolor = color[0];
            if (DR.forceFontColor()) {
                fcolor = DR.getFGColor();
            }
            // The branch needs DR.showEdgeLabels() and drawText needs DR.showLabels(), so both
            // must be on for the text to appear.
            drawText(gl, glut, String.valueOf(width), (float) S[0], (float) S[1], (float) S[2], (float) DR.getFontFactor(), fcolor, DR.showLabels());
        }

    }

    /**
     * Draws a GLUT torus.
     *
     * @param gl        <code>GL</code> object used to create the graphic elements
     * @param wire      The method to be used (it may be wire or solid models).
     * @param radius    <code>double</code> The inner radius of the torus
     * @param depth     <code>int</code> The number of sides and rings of the torus.
     * @param crd       <code>float</code> array with the coordinates of the torus center
     * @param color     <code>float</code> array with the RGBA colors of the torus to be used
     * @param label 	Name for the label
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     * @param sizeAlpha outer radius of the torus; 0 uses twice the inner radius
     */
    public void drawTorus(GL gl, GLUT glut, boolean wire, double radius, int depth, float fsize, float[] crd, float[] color, String label, int id,
            boolean showLabel, float[] fcolor, double sizeAlpha) {

        // An outer radius of 0 becomes twice the inner one. For example, radius 1 draws with outer
        // radius 2.
        if (sizeAlpha == 0.0d) {
            sizeAlpha = radius * 2;
        }

        gl.glPushMatrix();
        gl.glLineWidth(1.0f);
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        gl.glLoadName(id);
        if (wire) {
            // depth serves as both sides and rings, so detail rises in both directions together.
            glut.glutWireTorus(radius, sizeAlpha, depth, depth);
        } else {
            glut.glutSolidTorus(radius, sizeAlpha, depth, depth);
        }
        gl.glPopMatrix();

        if (label.compareTo("") != 0) {
            // The label goes one inner radius to the right and sizeAlpha up, plus 0.01.
            drawText(gl, glut, label, crd[0] + (float) radius + 0.01f, crd[1] + ((float) sizeAlpha + 0.01f), crd[2], fsize, fcolor, showLabel);
        }
    }

    /**
     * Draws a GLUT cylinder.
     *
     * @param gl        <code>GL</code> object used to create the graphic elements
     * @param wire      The method to be used (it may be wire or solid models).
     * @param radius    <code>double</code> The radius of the cylinder
     * @param depth     <code>int</code> The number of slices and stacks of the cylinder.
     * @param crd       <code>float</code> array with the coordinates of the cylinder position
     * @param color     <code>float</code> array with the RGBA colors of the cylinder to be used
     * @param label 	Name for the label
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     * @param sizeAlpha height of the cylinder; 0 uses the radius
     */
    public void drawCylinder(GL gl, GLUT glut, boolean wire, double radius, int depth, float fsize, float[] crd, float[] color, String label,
            int id, boolean showLabel, float[] fcolor, double sizeAlpha) {

        // A height of 0 becomes the radius. For example, radius 2 draws 2 tall.
        if (sizeAlpha == 0.0d) {
            sizeAlpha = radius;
        }

        gl.glPushMatrix();
        gl.glLineWidth(1.0f);
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        gl.glLoadName(id);
        if (wire) {
            // GLUT builds the cylinder from its base at crd along +Z in the rotated frame, so it
            // is not centred on crd like the sphere and cube.
            glut.glutWireCylinder(radius, sizeAlpha, depth, depth);
        } else {
            glut.glutSolidCylinder(radius, sizeAlpha, depth, depth);
        }
        gl.glPopMatrix();

        if (label.compareTo("") != 0) {
            drawText(gl, glut, label, crd[0] + (float) radius + 0.01f, crd[1] + ((float) radius + 0.01f), crd[2], fsize, fcolor, showLabel);
        }
    }

    /**
     * Draws a GLUT sphere.
     *
     * @param gl        <code>GL</code> object used to create the graphic elements
     * @param wire      The method to be used (it may be wire or solid models).
     * @param radius    <code>double</code> The radius of the sphere
     * @param depth     <code>int</code> The number of slices and stacks of the sphere.
     * @param crd       <code>float</code> array with the coordinates of the sphere's center
     * @param color     <code>float</code> array with the RGBA colors of the sphere to be used
     * @param label 	Name for the label
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     */
    public void drawSphere(GL gl, GLUT glut, boolean wire, double radius, int depth, float fsize, float crd[], float[] color, String label, int id,
            boolean showLabel, float[] fcolor) {

        gl.glPushMatrix();
        gl.glLineWidth(1.0f);
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        gl.glLoadName(id);
        if (wire) {
            glut.glutWireSphere(radius, depth, depth);
        } else {
            glut.glutSolidSphere(radius, depth, depth);
        }
        gl.glPopMatrix();

        if (label.compareTo("") != 0) {
            drawText(gl, glut, label, crd[0] + (float) radius + 0.01f, crd[1] + ((float) radius + 0.01f), crd[2], fsize, fcolor, showLabel);
        }
    }

    /**
     * Draws a GLUT cube with editable colored faces
     *
     * @param gl          <code>GL</code> object used to create the graphic elements
     * @param wire   The method to be used (it may be wire or solid models).
     * @param size   <code>float</code> going to be used to create the cube
     * @param crd    <code>float</code> array with the coordinates of the cube's center
     * @param color  <code>float</code> 3D matrix with the RGBA colors to be used (NW, NE, SE, SW)
     * @param label 	Name for the label
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     */
    public void drawCube(GL gl, GLUT glut, boolean wire, float size, float fsize, float crd[], float[][][] color, String label, int id,
            boolean showLabel, float[] fcolor) {

        // Half the edge length, so the cube spans size and is centred on crd.
        Float S = size / 2;
        Float nS = -1 * S;

        gl.glPushMatrix();
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glLoadName(id);
        // Wire mode needs color shaped [face][corner][rgba], with at least 6 faces, 4 corners and
        // 4 components. Solid mode reads only color[0][0].
        if (wire) {
            gl.glLineWidth(1.0f);
            // All six faces go into one GL_LINE_LOOP. Each face ends on the corner where the next
            // one begins, so the joins add no extra lines, and the final close runs along a real
            // cube edge.
            gl.glBegin(GL.GL_LINE_LOOP);

            gl.glColor4f(color[0][0][0], color[0][0][1], color[0][0][2], color[0][0][3]);
            gl.glVertex3f(S, nS, S); //NW
            gl.glColor4f(color[0][1][0], color[0][1][1], color[0][1][2], color[0][1][3]);
            gl.glVertex3f(S, nS, nS); //NE
            gl.glColor4f(color[0][2][0], color[0][2][1], color[0][2][2], color[0][2][3]);
            gl.glVertex3f(S, S, nS); //SE
            gl.glColor4f(color[0][3][0], color[0][3][1], color[0][3][2], color[0][3][3]);
            gl.glVertex3f(S, S, S); //SW
            gl.glColor4f(color[0][2][0], color[0][2][1], color[0][2][2], color[0][2][3]);
            gl.glVertex3f(S, S, nS); //SE

            gl.glColor4f(color[1][0][0], color[1][0][1], color[1][0][2], color[1][0][3]);
            gl.glVertex3f(S, S, nS);
            gl.glColor4f(color[1][1][0], color[1][1][1], color[1][1][2], color[1][1][3]);
            gl.glVertex3f(nS, S, nS);
            gl.glColor4f(color[1][2][0], color[1][2][1], color[1][2][2], color[1][2][3]);
            gl.glVertex3f(nS, S, S);
            gl.glColor4f(color[1][3][0], color[1][3][1], color[1][3][2], color[1][3][3]);
            gl.glVertex3f(S, S, S);
            gl.glColor4f(color[1][0][0], color[1][0][1], color[1][0][2], color[1][0][3]);
            gl.glVertex3f(S, S, nS);

            gl.glColor4f(color[2][0][0], color[2][0][1], color[2][0][2], color[2][0][3]);
            gl.glVertex3f(S, S, nS);
            gl.glColor4f(color[2][1][0], color[2][1][1], color[2][1][2], color[2][1][3]);
            gl.glVertex3f(nS, S, nS);
            gl.glColor4f(color[2][2][0], color[2][2][1], color[2][2][2], color[2][2][3]);
            gl.glVertex3f(nS, nS, nS);
            gl.glColor4f(color[2][3][0], color[2][3][1], color[2][3][2], color[2][3][3]);
            gl.glVertex3f(S, nS, nS);
            gl.glColor4f(color[2][2][0], color[2][2][1], color[2][2][2], color[2][2][3]);
            gl.glVertex3f(nS, nS, nS);

            gl.glColor4f(color[3][0][0], color[3][0][1], color[3][0][2], color[3][0][3]);
            gl.glVertex3f(nS, nS, nS);
            gl.glColor4f(color[3][1][0], color[3][1][1], color[3][1][2], color[3][1][3]);
            gl.glVertex3f(S, nS, nS);
            gl.glColor4f(color[3][2][0], color[3][2][1], color[3][2][2], color[3][2][3]);
            gl.glVertex3f(S, nS, S);
            gl.glColor4f(color[3][3][0], color[3][3][1], color[3][3][2], color[3][3][3]);
            gl.glVertex3f(nS, nS, S);
            gl.glColor4f(color[3][0][0], color[3][0][1], color[3][0][2], color[3][0][3]);
            gl.glVertex3f(nS, nS, nS);

            gl.glColor4f(color[4][0][0], color[4][0][1], color[4][0][2], color[4][0][3]);
            gl.glVertex3f(nS, nS, nS);
            gl.glColor4f(color[4][1][0], color[4][1][1], color[4][1][2], color[4][1][3]);
            gl.glVertex3f(nS, nS, S);
            gl.glColor4f(color[4][2][0], color[4][2][1], color[4][2][2], color[4][2][3]);
            gl.glVertex3f(nS, S, S);
            gl.glColor4f(color[4][3][0], color[4][3][1], color[4][3][2], color[4][3][3]);
            gl.glVertex3f(nS, S, nS);
            gl.glColor4f(color[4][2][0], color[4][2][1], color[4][2][2], color[4][2][3]);
            gl.glVertex3f(nS, S, S);

            gl.glColor4f(color[5][0][0], color[5][0][1], color[5][0][2], color[5][0][3]);
            gl.glVertex3f(nS, S, S);
            gl.glColor4f(color[5][1][0], color[5][1][1], color[5][1][2], color[5][1][3]);
            gl.glVertex3f(S, S, S);
            gl.glColor4f(color[5][2][0], color[5][2][1], color[5][2][2], color[5][2][3]);
            gl.glVertex3f(S, nS, S);
            gl.glColor4f(color[5][3][0], color[5][3][1], color[5][3][2], color[5][3][3]);
            gl.glVertex3f(nS, nS, S);
            gl.glEnd();
        } else {
            gl.glColor4f(color[0][0][0], color[0][0][1], color[0][0][2], color[0][0][3]);
            // glutSolidCube takes the full edge length, matching size.
            glut.glutSolidCube(size);
        }

        gl.glPopMatrix();
        // Here the label also needs showLabel and is coloured with color[0][0].
        if (label.compareTo("") != 0 && showLabel) {
            drawText(gl, glut, label, crd[0] + S + 0.01f, crd[1] + (S + 0.01f), crd[2], fsize, color[0][0], showLabel);
        }
    }

    /**
     * Draws a GLUT cube with fixed colored faces
     *
     * @param gl          <code>GL</code> object used to create the graphic elements
     * @param wire   The method to be used (it may be wire or solid models).
     * @param size   <code>float</code> going to be used to create the cube
     * @param crd    <code>float</code> array with the coordinates of the cube's center
     * @param color  <code>float</code> array with the RGBA colors to be used
     * @param label 	Name for the label
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     */
    public void drawCube(GL gl, GLUT glut, boolean wire, float size, float fsize, float crd[], float[] color, String label, int id, boolean showLabel,
            float[] fcolor) {

        Float S = size / 2;
        Float nS = -1 * S;

        gl.glPushMatrix();
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);

        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glLoadName(id);
        if (wire) { //cube in wire format
            gl.glLineWidth(1.0f);

            // One loop traces all twelve edges. Every corner touches three edges, so no single
            // path covers them without retracing. The repeated vertices, numbered 0 to 7 in the
            // comments, double back along drawn edges, and consecutive duplicates add only
            // zero-length segments.
            gl.glBegin(GL.GL_LINE_LOOP);
            gl.glColor4f(color[0], color[1], color[2], color[3]);
            gl.glVertex3f(S, nS, S); //0
            gl.glVertex3f(S, nS, nS); //1
            gl.glVertex3f(S, S, nS); //2
            gl.glVertex3f(S, S, S); //3
            gl.glVertex3f(S, S, nS); //2
            gl.glVertex3f(S, S, nS); //2
            gl.glVertex3f(nS, S, nS); //4
            gl.glVertex3f(nS, S, S); //5
            gl.glVertex3f(S, S, S); //3
            gl.glVertex3f(S, S, nS); //2
            gl.glVertex3f(S, S, nS); //2
            gl.glVertex3f(nS, S, nS); //4
            gl.glVertex3f(nS, nS, nS); //6
            gl.glVertex3f(S, nS, nS); //1
            gl.glVertex3f(nS, nS, nS); //6
            gl.glVertex3f(nS, nS, nS); //6
            gl.glVertex3f(S, nS, nS); //1
            gl.glVertex3f(S, nS, S); //0
            gl.glVertex3f(nS, nS, S); //7
            gl.glVertex3f(nS, nS, nS); //6
            gl.glVertex3f(nS, nS, nS); //6
            gl.glVertex3f(nS, nS, S); //7
            gl.glVertex3f(nS, S, S); //5
            gl.glVertex3f(nS, S, nS); //4
            gl.glVertex3f(nS, S, S); //5
            gl.glVertex3f(nS, S, S); //5
            gl.glVertex3f(S, S, S); //3
            gl.glVertex3f(S, nS, S); //0
            gl.glVertex3f(nS, nS, S); //7
            gl.glEnd();

        } else { //cube in solid format
            gl.glColor4f(color[0], color[1], color[2], color[3]);
            glut.glutSolidCube(size);
        }
        gl.glPopMatrix();

        if (label.compareTo("") != 0) {
            drawText(gl, glut, label, crd[0] + S + 0.01f, crd[1] + (S + 0.01f), crd[2], fsize, fcolor, showLabel);
        }
    }

    /**
     * Draws a pyramid with editable colored faces
     *
     * @param gl          <code>GL</code> object used to create the graphic elements
     * @param wire   The method to be used (it may be wire or solid models).
     * @param size   <code>float</code> going to be used to create the pyramid
     * @param crd    <code>float</code> array with the coordinates of the pyramid's center
     * @param color  <code>float</code> 3D matrix with the RGBA colors to be used
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param sizeAlpha height of the pyramid; 0 uses the size
     */
    public void drawPyramid(GL gl, GLUT glut, boolean wire, float size, float fsize, float crd[], float[][][] color, String label, int id,
            boolean showLabel, double sizeAlpha) {

        // S is half the base side and Sa half the height. The apex sits at +Sa and the base at
        // -Sa, centred on crd.
        Float S = size / 2;
        Float Sa = (float) sizeAlpha / 2;
        Float nS = -1 * S;
        Float nSa = Sa * -1;
        // A height of 0 makes the height equal the base side. For example, size 4 spans -2 to 2 on
        // all three axes.
        if (sizeAlpha == 0.0d) //default pyramid
        {
            nSa = nS;
            Sa = S;
        }

        gl.glPushMatrix();
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glLoadName(id);
        if (wire) {
            gl.glLineWidth(1.0f);
            gl.glBegin(GL.GL_LINE_LOOP);
        } else {
            // Twelve vertices follow, three per side face with the apex first. GL_TRIANGLES needs
            // them in groups of three, and in wire mode the same list becomes one loop. No base is
            // drawn.
            gl.glBegin(GL.GL_TRIANGLES);
        }
        //-- brackets order values: face #, vertex #, value #
        gl.glColor4f(color[0][0][0], color[0][0][1], color[0][0][2], color[0][0][3]);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glColor4f(color[0][1][0], color[0][1][1], color[0][1][2], color[0][1][3]);
        gl.glVertex3f(nS, nSa, S);
        gl.glColor4f(color[0][2][0], color[0][2][1], color[0][2][2], color[0][2][3]);
        gl.glVertex3f(S, nSa, S);
        gl.glColor4f(color[1][0][0], color[1][0][1], color[1][0][2], color[1][0][3]);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glColor4f(color[1][1][0], color[1][1][1], color[1][1][2], color[1][1][3]);
        gl.glVertex3f(S, nSa, S);
        gl.glColor4f(color[1][2][0], color[1][2][1], color[1][2][2], color[1][2][3]);
        gl.glVertex3f(S, nSa, nS);
        gl.glColor4f(color[2][0][0], color[2][0][1], color[2][0][2], color[2][0][3]);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glColor4f(color[2][1][0], color[2][1][1], color[2][1][2], color[2][1][3]);
        gl.glVertex3f(S, nSa, nS);
        gl.glColor4f(color[2][2][0], color[2][2][1], color[2][2][2], color[2][2][3]);
        gl.glVertex3f(nS, nSa, nS);
        gl.glColor4f(color[3][0][0], color[3][0][1], color[3][0][2], color[3][0][3]);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glColor4f(color[3][1][0], color[3][1][1], color[3][1][2], color[3][1][3]);
        gl.glVertex3f(nS, nSa, nS);
        gl.glColor4f(color[3][2][0], color[3][2][1], color[3][2][2], color[3][2][3]);
        gl.glVertex3f(nS, nSa, S);
        gl.glEnd();

        gl.glPopMatrix();

        if (label.compareTo("") != 0) {
            // The label is raised by S, half the base side, and coloured with color[0][0].
            drawText(gl, glut, label, crd[0] + 0.01f, crd[1] + (S + 0.01f), crd[2], fsize, color[0][0], showLabel);
        }
    }

    /**
     * Draws a pyramid with a single defined color for every faces
     *
     * @param gl          <code>GL</code> object used to create the graphic elements
     * @param wire   The method to be used (it may be wire or solid models).
     * @param size   <code>float</code> going to be used to create the pyramid
     * @param crd    <code>float</code> array with the coordinates of the pyramid's center
     * @param color  <code>float</code> array with the RGBA colors to be used
     * @param id 	Object id
     * @param showLabel <code>boolean</code> variable to indicate if a label will be shown or not
     * @param fcolor    <code>float</code> array with the RGBA colors of the label to be drawn
     * @param sizeAlpha height of the pyramid; 0 uses the size
     */
    public void drawPyramid(GL gl, GLUT glut, boolean wire, float size, float fsize, float crd[], float[] color, String label, int id,
            boolean showLabel, float[] fcolor, double sizeAlpha) {

        // Same geometry as the multicolour pyramid, with one colour for all four faces.
        Float S = size / 2;
        Float Sa = (float) sizeAlpha / 2;
        Float nS = -1 * S;
        Float nSa = Sa * -1;
        if (sizeAlpha == 0.0d) //default pyramid
        {
            nSa = nS;
            Sa = S;
        }

        gl.glPushMatrix();
        gl.glRotatef(view_rotx, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(view_roty, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(crd[0], crd[1], crd[2]);
        gl.glLoadName(id);
        if (wire) {
            gl.glLineWidth(1.0f);
            gl.glBegin(GL.GL_LINE_LOOP);
        } else {
            gl.glBegin(GL.GL_TRIANGLES);
        }
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glVertex3f(nS, nSa, S);
        gl.glVertex3f(S, nSa, S);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glVertex3f(S, nSa, S);
        gl.glVertex3f(S, nSa, nS);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glVertex3f(S, nSa, nS);
        gl.glVertex3f(nS, nSa, nS);
        gl.glVertex3f(0.0f, Sa, 0.0f);
        gl.glVertex3f(nS, nSa, nS);
        gl.glVertex3f(nS, nSa, S);
        gl.glEnd();
        gl.glPopMatrix();

        if (label.compareTo("") != 0) {
            // This label is raised by Sa, half the height.
            drawText(gl, glut, label, crd[0] + 0.01f, crd[1] + (Sa + 0.01f), crd[2], fsize, fcolor, showLabel);
        }
    }

    /**
     * Draws a surface plot using the GLUT library for JAVA
     *
     * @param gl <code>GL</code> object used to create the graphic elements
     * @param isWire <code>boolean</code> indicates if the object will be drawn using lines or as a solid object
     * @param crds <code>float</code> matrix with the coordinates of every vertex of the surface
     * @param colors <code>float</code> matrix with the RGBA colors of every vertex
     * @param dfcolor <code>float</code> array with the RGBA colors of the data points
     * @param scale <code>float</code> exagerate the representation
     * @param view_x <code>float</code> translation along the X axis
     * @param view_y <code>float</code> translation along the Y axis
     * @param precision <code>float</code> plotting precision
     * @param showLbl <code>boolean</code> indicates if the coordinates in the rectangle will be shown
     * @param fcolors <code>float</code> array with the RGBA colors of the coordinate labels
     * @param ffactor <code>float</code> with the font factor
     */
    public void drawSurfacePlot(GL gl, GLUT glut, boolean isWire, float[][] crds, float[][] colors, String[] lbls, float[] dfcolor, float scale,
            float view_x, float view_y, float precision, boolean showLbl, float[][] fcolors, float ffactor) throws PinchOutOfBoundsException {

        // A new plot is built from the given data on every call, so nothing carries over between
        // frames. Any PinchOutOfBoundsException it raises reaches the caller.
        GLRotatingSurfacePlot surface = new GLRotatingSurfacePlot(crds, colors, fcolors, dfcolor, 1.0f, 1.0f, precision);

        // Set up the text rendering - used for axis labels, etc
        if (showLbl) {
            // Labels get a renderer only when wanted. Otherwise text rendering is switched off
            // explicitly.
            Font myfont = new java.awt.Font("Arial", Font.PLAIN, 12);
            surface.initTextRenderer(myfont, lbls, ffactor);
        } else {
            surface.disbleTextRenderer();
        }

        // Set up the current rotation and translation on the surface
        surface.setYRot(view_roty);
        surface.setXRot(view_rotx);
        surface.setXTrans(view_x);
        surface.setYTrans(view_y);
        surface.setScale(scale);

        // Only now can I draw the surface
        surface.draw(gl, isWire);

    }
}
