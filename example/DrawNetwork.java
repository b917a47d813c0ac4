/*
 * Library example: a caller gives a small network coordinates through the foundation library
 * and draws it with OpenGLUtils on the GL stand-in (stubs/glstandin), then prints what was drawn.
 */
import com.sun.opengl.util.GLUT;
import foundation.NetMX;
import foundation.OpenGLUtils;
import glstandin.RecordingGL;
import glstandin.RecordingGLContext;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import javax.media.opengl.GL;
import jl12.DRemote;

public class DrawNetwork {

    public static void main(String[] args) throws Exception {
        // four nodes on a ring of links, strongest first
        double[] strengths = {5.0, 3.0, 2.0, 1.0};
        NetMX net = new NetMX(1, 4);
        net.initialize();
        net.setType("Strength");
        String[] shapes = {"Sphere", "Cube", "Torus", "Pyramid"};
        for (int i = 0; i < 4; i++) {
            net.getNode(i).setLabel("N" + (i + 1));
            net.getNode(i).setShape(shapes[i]);
            // Each link i to (i + 1) % 4 is set both ways with one strength, closing the ring: 0-1
            // gets 5.0, 1-2 gets 3.0, 2-3 gets 2.0 and 3-0 gets 1.0.
            net.setRelation(i, (i + 1) % 4, strengths[i]);
            net.setRelation((i + 1) % 4, i, strengths[i]);
        }
        // Coordinates are generated only after every relation is set, and before getCrdsf reads
        // them below.
        net.genCoords();

        // Once the recording context is current, each GL call made through it is kept in
        // RecordingGL.calls() for the tally at the end.
        GL gl = RecordingGLContext.makeCurrentRecording().getGL();
        GLUT glut = new GLUT();
        OpenGLUtils ogl = new OpenGLUtils(20.0f, 30.0f, 10.0f);
        DRemote settings = new DRemote();
        // No axis is flattened, so each node keeps its own x, y and z.
        boolean[] flat = {false, false, false};

        // Keyed by node index, 0 to 3, the same indices getNode uses.
        Hashtable<Integer, NetMX.NetNode> nodes = new Hashtable<Integer, NetMX.NetNode>();
        for (int i = 0; i < 4; i++) {
            NetMX.NetNode n = net.getNode(i);
            nodes.put(i, n);
            float[] c = n.getCrdsf();
            System.out.printf("%s %-7s at (%.3f, %.3f, %.3f)%n", n.getLabel(), n.getShape(), c[0], c[1], c[2]);
            ogl.drawNode(n, gl, glut, flat, settings);
        }
        // With true, a two-way relation is drawn once from each end at its larger weight.
        ogl.drawEdges(nodes, gl, glut, flat, settings, true);

        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (RecordingGL.Call call : RecordingGL.calls()) {
            // merge starts a name at 1 and adds 1 for each further call; the TreeMap then prints
            // the names in sorted order.
            counts.merge(call.name, 1, Integer::sum);
        }
        System.out.println("GL calls recorded: " + RecordingGL.calls().size());
        counts.forEach((name, count) -> System.out.println("  " + name + " x" + count));
    }
}
