/*
 * Drives OpenGLUtils and both surface plot classes against the recording GL and asserts on the
 * logged calls rather than on pixels. Each test draws through record, which clears the log first,
 * and then filters the log with the helpers: modes collects the primitive types passed to glBegin,
 * calls turns one method's arguments into floats, and lines pairs each GL_LINES segment with the
 * line width in force. Shapes are checked by vertex geometry, edges by width and vertical offset,
 * and the surface plots by camera transforms and the order rows are drawn in.
 */
package foundation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.opengl.util.GLUT;

import glstandin.RecordingGL;
import glstandin.RecordingGL.Call;
import glstandin.RecordingGLContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.media.opengl.GL;

import jl12.DRemote;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** OpenGLUtils, GLSurfacePlot and GLRotatingSurfacePlot on the recording GL stand-in. */
class OpenGLTest {

    /**
     * Reassigned before every test from the freshly made-current recording context.
     */
    private GL gl;
    private final GLUT glut = new GLUT();
    private final OpenGLUtils ogl = new OpenGLUtils();
    /**
     * No axis is flattened; tests that need flattening pass their own array.
     */
    private final boolean[] flat = {false, false, false};

    /** Viewer settings without labels. */
    static class Quiet extends DRemote {
        /**
         * With labels off, no text strokes or scales mix into the shape and edge calls being
         * counted.
         */
        Quiet() {
            labels = false;
        }
    }

    @BeforeEach
    void context() {
        gl = RecordingGLContext.makeCurrentRecording().getGL();
        // Drops any calls logged before the test starts.
        RecordingGL.clear();
    }

    /**
     * Clearing first leaves only the calls made by draw in the log it returns.
     */
    private static List<Call> record(Runnable draw) {
        RecordingGL.clear();
        draw.run();
        return RecordingGL.calls();
    }

    private static Set<Integer> modes(List<Call> calls) {
        Set<Integer> modes = new TreeSet<Integer>();
        for (Call c : calls) if (c.name.equals("glBegin")) modes.add((Integer) c.args[0]);
        return modes;
    }

    private static List<float[]> calls(List<Call> calls, String name) {
        List<float[]> found = new ArrayList<float[]>();
        for (Call c : calls) {
            if (!c.name.equals(name)) continue;
            float[] v = new float[c.args.length];
            // Arguments that are not numbers become NaN, so each argument keeps its position in
            // the array.
            for (int i = 0; i < v.length; i++) v[i] = c.args[i] instanceof Number ? c.f(i) : Float.NaN;
            found.add(v);
        }
        return found;
    }

    /**
     * Sets shape and position of node i and returns it, so a test can draw it in one expression.
     */
    private NetMX.NetNode node(NetMX mx, int i, String shape, double x, double y, double z) {
        NetMX.NetNode n = mx.getNode(i);
        n.setShape(shape);
        n.setCrdX(x);
        n.setCrdY(y);
        n.setCrdZ(z);
        return n;
    }

    @Test
    void drawNodeInEachShape() {
        NetMX mx = new NetMX(1, 7);
        mx.initialize();
        DRemote dr = new Quiet();
        // All nodes get size 2; nodes 2 to 4, the torus, cylinder and pyramid, also get a second
        // size of 3.
        for (int i = 0; i < 7; i++) mx.getNode(i).setSize(2);
        for (int i = 2; i < 5; i++) mx.getNode(i).setSizeAlpha(3);

        List<Call> cube = record(() -> ogl.drawNode(node(mx, 0, "Cube", 4, 0, 0), gl, glut, flat, dr));
        assertEquals(Set.of(GL.GL_QUADS), modes(cube));
        // The cube is moved to the node's position and loads name 1 for the first node; its
        // corners sit at plus or minus 1, half of size 2.
        assertArrayEquals(new float[] {4, 0, 0}, calls(cube, "glTranslatef").get(0));
        assertArrayEquals(new float[] {1}, calls(cube, "glLoadName").get(0));
        for (float[] v : calls(cube, "glVertex3f")) for (float c : v) assertEquals(1, Math.abs(c), 1e-6);

        List<Call> sphere = record(() -> ogl.drawNode(node(mx, 1, "Sphere", 4, 0, 0), gl, glut, flat, dr));
        assertTrue(modes(sphere).contains(GL.GL_QUAD_STRIP));
        // Every sphere vertex lies at distance 2, the node size, from the centre of its local
        // frame.
        for (float[] v : calls(sphere, "glVertex3f")) assertEquals(2, Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]), 1e-5);

        List<Call> torus = record(() -> ogl.drawNode(node(mx, 2, "Torus", 4, 0, 0), gl, glut, flat, dr));
        for (float[] v : calls(torus, "glVertex3f")) {
            // The distance from the ring of radius 3, the second size, must equal the tube radius
            // 2.
            double ring = Math.sqrt(v[0] * v[0] + v[1] * v[1]) - 3;
            assertEquals(2, Math.sqrt(ring * ring + v[2] * v[2]), 1e-5, "tube radius 2 around a ring of 3");
        }

        List<Call> cylinder = record(() -> ogl.drawNode(node(mx, 3, "Cylinder", 4, 0, 0), gl, glut, flat, dr));
        float top = 0;
        for (float[] v : calls(cylinder, "glVertex3f")) {
            // The cylinder stays within radius 2 and runs along z from 0 up to exactly 3, the
            // second size.
            assertTrue(Math.sqrt(v[0] * v[0] + v[1] * v[1]) <= 2 + 1e-5 && v[2] >= -1e-6 && v[2] <= 3 + 1e-5);
            top = Math.max(top, v[2]);
        }
        assertEquals(3, top, 1e-5);

        List<Call> pyramid = record(() -> ogl.drawNode(node(mx, 4, "Pyramid", 4, 0, 0), gl, glut, flat, dr));
        // Only triangles are drawn, and the highest vertex shows that the second size, 3, is taken
        // as the height.
        assertEquals(Set.of(GL.GL_TRIANGLES), modes(pyramid));
        float apex = -1;
        for (float[] v : calls(pyramid, "glVertex3f")) apex = Math.max(apex, v[1]);
        assertEquals(1.5, apex, 1e-6, "half the height above the centre");

        List<Call> point = record(() -> ogl.drawNode(node(mx, 5, "Point", 4, 0, 0), gl, glut, flat, dr));
        assertEquals(Set.of(GL.GL_POINTS), modes(point));
        // The point's single vertex carries the node's own coordinates, 4, 0, 0.
        assertArrayEquals(new float[] {4, 0, 0}, calls(point, "glVertex3f").get(0));

        // An unknown shape name draws nothing at all.
        assertTrue(record(() -> ogl.drawNode(node(mx, 6, "Hexagon", 4, 0, 0), gl, glut, flat, dr)).isEmpty());

        float[][][] faces = new float[6][4][];
        // Face f gets one grey, f/10, at all four corners.
        for (int f = 0; f < 6; f++) for (int k = 0; k < 4; k++) faces[f][k] = new float[] {f / 10f, f / 10f, f / 10f, 1};
        List<Call> wire = record(() -> ogl.drawCube(gl, glut, true, 2, 0.01f, new float[3], faces, "", 1, false, new float[4]));
        assertTrue(calls(wire, "glColor4f").size() >= 26, "a colour for each corner of six faces");
        for (float[] c : calls(wire, "glColor4f")) assertTrue(c[0] == c[1] && c[1] == c[2], "each face in its own colour");
    }

    @Test
    void forcedObjectSpreadFlattenedAxesAndLabels() {
        NetMX mx = new NetMX(1, 1);
        mx.initialize();
        NetMX.NetNode n = node(mx, 0, "Sphere", 4, 5, 6);
        n.setLabel("A");

        DRemote cubes = new Quiet() {
            {
                // forcedObject overrides the node's own Sphere shape; with spread 50 the y of 5
                // comes out as 2.5.
                forcedObject = "Cube";
                spread = 50;
            }
        };
        List<Call> forced = record(() -> ogl.drawNode(n, gl, glut, new boolean[] {true, false, true}, cubes));
        assertEquals(Set.of(GL.GL_QUADS), modes(forced));
        // With x and z flattened, both translate to 0 and only the scaled y remains.
        assertArrayEquals(new float[] {0, 2.5f, 0}, calls(forced, "glTranslatef").get(0));

        DRemote surface = new DRemote() {
            {
                forcedObject = "Surface";
            }
        };
        // A forced Surface draws nothing for a single node.
        assertTrue(record(() -> ogl.drawNode(n, gl, glut, flat, surface)).isEmpty());

        List<Call> labelled = record(() -> ogl.drawNode(n, gl, glut, flat, new DRemote()));
        assertTrue(modes(labelled).contains(GL.GL_LINE_STRIP), "the label's strokes");
        // Default settings show labels: the second translate, (5.01, 6.01, 6), sits just beside
        // the node at (4, 5, 6), and the text is scaled to 0.01.
        assertArrayEquals(new float[] {5.01f, 6.01f, 6}, calls(labelled, "glTranslatef").get(1));
        assertArrayEquals(new float[] {0.01f, 0.01f, 0.01f}, calls(labelled, "glScalef").get(0));

        // With an all-zero colour and the last flag false, drawText logs no call.
        assertTrue(record(() -> ogl.drawText(gl, glut, "A", 0, 0, 0, 1, new float[4], false)).isEmpty());
    }

    private Hashtable<Integer, NetMX.NetNode> pair(NetMX mx) {
        // Two points three units apart on the x axis, both at y 0.
        node(mx, 0, "Point", 0, 0, 0);
        node(mx, 1, "Point", 3, 0, 0);
        Hashtable<Integer, NetMX.NetNode> nodes = new Hashtable<Integer, NetMX.NetNode>();
        nodes.put(0, mx.getNode(0));
        nodes.put(1, mx.getNode(1));
        return nodes;
    }

    /** {width, start y, end y} of each line drawn. */
    private static List<float[]> lines(List<Call> calls) {
        List<float[]> lines = new ArrayList<float[]>();
        float width = 0;
        for (int i = 0; i < calls.size(); i++) {
            Call c = calls.get(i);
            // A width carries over from the last glLineWidth to every later line.
            if (c.name.equals("glLineWidth")) width = c.f(0);
            if (c.name.equals("glBegin") && (Integer) c.args[0] == GL.GL_LINES) {
                // Assumes both vertices of a line fall within the six calls starting at its
                // glBegin; only their y values are kept.
                List<float[]> v = calls(calls.subList(i, i + 6), "glVertex3f");
                lines.add(new float[] {width, v.get(0)[1], v.get(1)[1]});
            }
        }
        return lines;
    }

    @Test
    void drawEdgesReflexiveSymmetricAndOneWay() throws Exception {
        NetMX mx = new NetMX(1, 2);
        mx.initialize();
        Hashtable<Integer, NetMX.NetNode> nodes = pair(mx);
        DRemote dr = new Quiet();

        // A self-relation of weight 2 is drawn as a loop at width 2.
        mx.setRelation(0, 0, 2);
        List<Call> reflexive = record(() -> ogl.drawEdges(nodes, gl, glut, flat, dr, false));
        assertTrue(modes(reflexive).contains(GL.GL_LINE_LOOP));
        // Vertices outside any GL_LINES pair are the loop's points, five here.
        assertEquals(5, calls(reflexive, "glVertex3f").size() - 2 * lines(reflexive).size());
        assertArrayEquals(new float[] {2}, calls(reflexive, "glLineWidth").get(0));
        mx.setRelation(0, 0, 0);

        mx.setRelation(0, 1, 3);
        mx.setRelation(1, 0, 1);
        // Symmetric mode draws the 3 and 1 pair as one line from each end, both at the larger
        // width 3 and at node height 0.
        List<float[]> sym = lines(record(() -> ogl.drawEdges(nodes, gl, glut, flat, dr, true)));
        assertEquals(2, sym.size(), "one line from each end");
        for (float[] l : sym) assertArrayEquals(new float[] {3, 0, 0}, l, "the larger weight, on the nodes");

        List<float[]> both = lines(record(() -> ogl.drawEdges(nodes, gl, glut, flat, dr, false)));
        // Four lines, one per relation at each end, told apart by their vertical offset.
        assertEquals(4, both.size());
        int above = 0;
        int below = 0;
        for (float[] l : both) {
            if (l[1] == 0.5f && l[2] == 0.5f) above++;
            if (l[1] == -0.5f && l[2] == -0.5f) below++;
        }
        assertEquals(2, above, "in-bonds half a size above");
        assertEquals(2, below, "out-bonds half a size below");

        mx.setRelation(1, 0, 0);
        // With 1 to 0 cleared, only the 0 to 1 relation remains: one line of width 3 on the lower
        // side.
        List<float[]> oneWay = lines(record(() -> ogl.drawEdges(nodes, gl, glut, flat, dr, false)));
        assertEquals(1, oneWay.size());
        assertArrayEquals(new float[] {3, -0.5f, -0.5f}, oneWay.get(0));
    }

    @Test
    void drawEdgesColoursFilterAndEqualEdges() throws Exception {
        NetMX mx = new NetMX(1, 2);
        mx.initialize();
        Hashtable<Integer, NetMX.NetNode> nodes = pair(mx);
        mx.setRelation(0, 1, 2);
        mx.setRelation(1, 0, 1);
        // Red 0.9 and blue 0.1 are set on relation 0 to 1; the colour checked below keeps green at
        // 1.
        mx.setEdgeColor("Red", 0, 1, 0.9);
        mx.setEdgeColor("Blue", 0, 1, 0.1);

        DRemote hard = new Quiet() {
            {
                hardEdgeColors = true;
            }
        };
        List<Call> coloured = record(() -> ogl.drawEdges(nodes, gl, glut, flat, hard, false));
        boolean found = false;
        for (float[] c : calls(coloured, "glColor4f")) found |= java.util.Arrays.equals(c, new float[] {0.9f, 1, 0.1f, 1});
        assertTrue(found, "the out-bond takes the relation's colours over the foreground");

        DRemote filtered = new Quiet() {
            {
                edgeMinSize = 1.5f;
            }
        };
        // edgeMinSize 1.5 drops the weight-1 relation; the weight-2 one still gives two lines, one
        // at each end.
        List<float[]> kept = lines(record(() -> ogl.drawEdges(nodes, gl, glut, flat, filtered, false)));
        assertEquals(2, kept.size());
        for (float[] l : kept) assertEquals(2, l[0], "only the weight-2 relation passes");

        DRemote equal = new Quiet() {
            {
                equalEdges = true;
            }
        };
        // equalEdges draws every line at width 1 whatever its weight.
        for (float[] l : lines(record(() -> ogl.drawEdges(nodes, gl, glut, flat, equal, false)))) assertEquals(1, l[0]);
    }

    @Test
    void drawAxisWithAndWithoutMatrixAndCircleAxis() {
        float[] color = {1, 1, 1, 1};
        boolean[] x = {true, false, false};
        // Only the x axis is drawn, length 10, moved to (1, 2, 3); the matrix flag adds further
        // primitives.
        List<Call> plain = record(() -> ogl.drawAxis(gl, glut, x, 10, new float[] {1, 2, 3}, color, false, 2, color, 0.01f, false));
        List<Call> matrix = record(() -> ogl.drawAxis(gl, glut, x, 10, new float[] {1, 2, 3}, color, true, 2, color, 0.01f, false));
        assertArrayEquals(new float[] {1, 2, 3}, calls(plain, "glTranslatef").get(0));
        assertTrue(calls(matrix, "glBegin").size() > calls(plain, "glBegin").size());
        for (List<Call> calls : List.of(plain, matrix)) {
            // In both cases no vertex reaches beyond the axis length of 10.
            for (float[] v : calls(calls, "glVertex3f")) for (float c : v) assertTrue(Math.abs(c) <= 10);
        }
        List<Call> labelled = record(() -> ogl.drawAxis(gl, glut, x, 10, new float[3], color, false, 2, color, 0.01f, true));
        assertEquals(1 + 3 + 2, calls(labelled, "glScalef").size(), "the title and five tick labels");

        List<Call> circle = record(() -> ogl.drawCircleAxis(gl, glut, 5, color, x, color, 0.01f, true, true));
        // The first glEnd marks the end of the ring, whose 360 vertices lie at y 0 on a circle of
        // radius 5.
        List<float[]> ring = calls(circle.subList(0, circle.indexOf(RecordingGL.calls("glEnd").get(0)) + 1), "glVertex3f");
        assertEquals(360, ring.size());
        for (float[] v : ring) {
            assertEquals(0, v[1]);
            assertEquals(5, Math.sqrt(v[0] * v[0] + v[2] * v[2]), 1e-5);
        }
        assertEquals(2, calls(circle, "glScalef").size(), "the radius and the title");
    }

    /**
     * Two data points, at heights 0.5 and 0.2, with a colour for each.
     */
    private static final float[][] CRDS = {{0, 0.5f, 0}, {0.5f, 0.2f, -0.5f}};
    private static final float[][] COLORS = {{1, 0, 0, 1}, {0, 1, 0, 1}};

    @Test
    void drawSurfacePlotWithAndWithoutLabels() throws Exception {
        String[] names = {"a", "b"};
        List<Call> plain = record(() -> {
            try {
                ogl.drawSurfacePlot(gl, glut, false, CRDS, COLORS, names, new float[] {0, 0, 0, 1}, 1, 0.5f, 0, 0.05f, false, COLORS, 0.01f);
            } catch (PinchOutOfBoundsException e) {
                throw new AssertionError(e);
            }
        });
        // The surface is built from quads only, and the first translate moves by the 0.5 argument
        // and back by 3.
        assertEquals(Set.of(GL.GL_QUADS), modes(plain));
        assertArrayEquals(new float[] {0.5f, 0, -3}, calls(plain, "glTranslatef").get(0));
        float peak = 0;
        for (float[] v : calls(plain, "glVertex3f")) peak = Math.max(peak, v[1]);
        // The highest vertex equals the highest data point, 0.5.
        assertEquals(0.5f, peak, 1e-6);
        // Without labels no texture is uploaded.
        assertTrue(calls(plain, "glTexImage2D").isEmpty());

        List<Call> labelled = record(() -> {
            try {
                ogl.drawSurfacePlot(gl, glut, true, CRDS, COLORS, names, new float[] {0, 0, 0, 1}, 1, 0, 0, 0.05f, true, COLORS, 0.01f);
            } catch (PinchOutOfBoundsException e) {
                throw new AssertionError(e);
            }
        });
        // Labels add a loaded matrix per point and text drawn from vertex arrays.
        assertEquals(2, calls(labelled, "glLoadMatrixf").size(), "one label per data point");
        assertTrue(!calls(labelled, "glDrawArrays").isEmpty(), "the labels' text drawn");

        // An x of 1.5 lies beyond the grid and throws.
        assertThrows(PinchOutOfBoundsException.class, () -> ogl.drawSurfacePlot(gl, glut, false, new float[][] {{1.5f, 0, 0}}, COLORS, names,
                new float[] {0, 0, 0, 1}, 1, 0, 0, 0.05f, false, COLORS, 0.01f));

        // a step above 0.07 pinches the centre cell alone, to the full height
        List<Call> coarse = record(() -> {
            try {
                ogl.drawSurfacePlot(gl, glut, false, CRDS, COLORS, names, new float[] {0, 0, 0, 1}, 1, 0, 0, 0.1f, false, COLORS, 0.01f);
            } catch (PinchOutOfBoundsException e) {
                throw new AssertionError(e);
            }
        });
        float top = 0;
        for (float[] v : calls(coarse, "glVertex3f")) top = Math.max(top, v[1]);
        assertEquals(0.5f, top, 1e-6);

        // a point at the caller's maximum lies inside the grid; one on the rounded edge is refused
        GLSurfacePlot plot = new GLSurfacePlot(new float[][] {{1, 0.5f, 1}}, COLORS, COLORS, new float[] {0, 0, 0, 1}, 1, 1, 0.07f);
        assertThrows(PinchOutOfBoundsException.class, () -> plot.setData(new float[][] {{plot.x_max, 0, 0}}, COLORS));
    }

    @Test
    void viewDirectionFollowsTheYRotation() throws Exception {
        GLRotatingSurfacePlot plot = new GLRotatingSurfacePlot(CRDS, COLORS, COLORS, new float[] {0, 0, 0, 1}, 1, 1, 0.05f);
        // -90 wraps to 270, the right; 400 wraps to 40, the front.
        float[] angles = {0, 90, 180, 270, -90, 400};
        GLSurfacePlot.ViewDirection[] expected = {GLSurfacePlot.ViewDirection.VD_FRONT, GLSurfacePlot.ViewDirection.VD_LEFT,
            GLSurfacePlot.ViewDirection.VD_BACK, GLSurfacePlot.ViewDirection.VD_RIGHT, GLSurfacePlot.ViewDirection.VD_RIGHT,
            GLSurfacePlot.ViewDirection.VD_FRONT};
        for (int i = 0; i < angles.length; i++) {
            plot.setYRot(angles[i]);
            assertEquals(expected[i], plot.getViewDirection(), "y rotation " + angles[i]);
        }

        plot.setXRot(15);
        plot.setYRot(180);
        List<Call> back = record(() -> plot.draw(gl));
        // The camera turns about x first and then about y, the order applyCamera uses.
        assertArrayEquals(new float[] {15, 1, 0, 0}, calls(back, "glRotatef").get(0));
        assertArrayEquals(new float[] {180, 0, 1, 0}, calls(back, "glRotatef").get(1));
        List<float[]> v = calls(back, "glVertex3f");
        // Seen from the back at 180 degrees, the first vertex drawn has a larger z than the last.
        assertTrue(v.get(0)[2] > v.get(v.size() - 1)[2], "rows from the back to the front");
    }
}
