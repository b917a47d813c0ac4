/*
 * Exercises NetMX operations on small networks built by one helper: copying a relation matrix in,
 * removing a node, setting relations by 1-based id, scaling by a nine-entry multiplier array, and
 * rotating one layout onto another by shared labels. Failures are checked both by exception type
 * and, for applyEdges, by the exact message.
 */
package foundation;

import static foundation.MatrixMathTest.assertRows;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** NetMX calls that the window does not make. */
class NetMXTest {

    /**
     * Every network here is constructed and then initialized before any node or relation is
     * touched.
     */
    private static NetMX network(int size) {
        NetMX mx = new NetMX(1, size);
        mx.initialize();
        return mx;
    }

    @Test
    void applyEdgesAndItsSizeError() throws Exception {
        NetMX mx = network(3);
        mx.setRelation(0, 1, 9);
        // The 2x2 matrix is written into the top-left corner, replacing the 9 at (0, 1) with 2.
        mx.applyEdges(new double[][] {{0, 2}, {3, 1}});
        assertRows(new double[][] {{0, 2, 0}, {3, 1, 0}, {0, 0, 0}}, mx.getMatrix(), 0);
        // A matrix larger than the network is refused with this exact text.
        Exception e = assertThrows(Exception.class, () -> mx.applyEdges(new double[4][4]));
        assertEquals("Invalid relation matrix - must be the same size or smaller than the matrix applied to.", e.getMessage());
    }

    @Test
    void removeNodeRenumbersAndDropsItsEdges() {
        NetMX mx = network(3);
        mx.getNode(2).setLabel("C");
        mx.setRelation(0, 1, 2);
        mx.setRelation(2, 1, 3);
        // The node from index 2 moves to index 1, keeping label C and reporting ID 2, and both
        // edges that touched the removed node are gone.
        mx.removeNode(1);
        assertEquals(2, mx.getSize());
        assertEquals(2, mx.getNode(1).getID());
        assertEquals("C", mx.getNode(1).getLabel());
        assertFalse(mx.getNode(0).hasRelation(1));
        assertFalse(mx.getNode(1).hasRelation(1));
        // An index past the end throws.
        assertThrows(NumberFormatException.class, () -> mx.removeNode(5));
    }

    @Test
    void setRelationsByOneBasedIds() {
        NetMX mx = network(3);
        // Ids are 1-based: 2 and 3 reach indices 1 and 2, while 0 changes nothing.
        mx.setRelations(0, new int[] {2, 0, 3}, 4);
        assertRows(new double[][] {{0, 4, 4}, {0, 0, 0}, {0, 0, 0}}, mx.getMatrix(), 0);
        // A strength of 0 clears the relation to id 3.
        mx.setRelations(0, new int[] {3}, 0);
        assertRows(new double[][] {{0, 4, 0}, {0, 0, 0}, {0, 0, 0}}, mx.getMatrix(), 0);
    }

    @Test
    void normalizeMultiplierChecks() {
        NetMX mx = network(2);
        mx.getNode(0).setCrdX(2);
        mx.getNode(0).setSize(3);
        mx.setRelation(0, 1, 4);
        // Exactly nine multipliers are needed, and a zero at position 4 is refused.
        assertThrows(NumberFormatException.class, () -> mx.normalize(new double[8]));
        assertThrows(NumberFormatException.class, () -> mx.normalize(new double[] {1, 1, 1, 1, 0, 1, 1, 1, 1}));
        // Position 0 scales x (2 * 5 = 10), position 1 scales size (3 * 2 = 6) and position 4
        // scales relation strength (4 * 0.5 = 2).
        mx.normalize(new double[] {5, 2, 1, 1, 0.5, 1, 1, 1, 1});
        assertEquals(10.0, mx.getNode(0).getCrdX());
        assertEquals(6.0, mx.getNode(0).getSize());
        assertEquals(2.0, mx.getNode(0).getRelation(1)[0]);
    }

    @Test
    void rotateToBySharedLabelsAndItsError() throws Exception {
        double[][] p = SquareMatrixTest.POINTS;
        double t = Math.toRadians(20);
        NetMX target = network(p.length + 1);
        NetMX moved = network(p.length + 1);
        for (int i = 0; i < p.length; i++) {
            target.getNode(i).setLabel("L" + i);
            target.getNode(i).setCrdX(p[i][0]);
            target.getNode(i).setCrdY(p[i][1]);
            target.getNode(i).setCrdZ(p[i][2]);
            moved.getNode(i).setLabel("L" + i);
            moved.getNode(i).setCrdX(p[i][0]);
            // moved holds the target points turned 20 degrees about the x axis; rotateTo must undo
            // that to within 1e-3.
            moved.getNode(i).setCrdY(p[i][1] * Math.cos(t) - p[i][2] * Math.sin(t));
            moved.getNode(i).setCrdZ(p[i][1] * Math.sin(t) + p[i][2] * Math.cos(t));
        }
        // The last node of each network carries a label the other lacks, yet the rotation must
        // still come out right.
        target.getNode(p.length).setLabel("only-in-target");
        moved.getNode(p.length).setLabel("only-in-moved");
        moved.rotateTo(target);
        for (int i = 0; i < p.length; i++) assertArrayEquals(p[i], moved.getNode(i).getCrds(), 1e-3, "L" + i);

        NetMX other = network(2);
        other.getNode(0).setLabel("L0");
        other.getNode(1).setLabel("nothing shared");
        // Only L0 is shared, which is not enough to rotate by.
        assertThrows(NumberFormatException.class, () -> other.rotateTo(target));
    }
}
