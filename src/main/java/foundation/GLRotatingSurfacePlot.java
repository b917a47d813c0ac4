package foundation;

import javax.media.opengl.GL;

/**
 * A GLSurfacePlot whose camera is moved by an x/y translation and turned by an x and a y rotation
 * (in degrees) instead of the fixed 30 degree tilt. applyCamera and getViewDirection are
 * overridden together, so the rows are always drawn back to front.
 */
public class GLRotatingSurfacePlot extends GLSurfacePlot {

    private float x_rot = 0.0f,
                  y_rot = 0.0f,
                  x_trans = 0.0f,
                  y_trans = 0.0f;


    public GLRotatingSurfacePlot(float[][] coords,
                                 float[][] colors,
                                 float[][] fcolors,
                                 float[] default_color,
                                 float x_max,
                                 float z_max,
                                 float xz_step) throws PinchOutOfBoundsException {

        super(coords, colors, fcolors, default_color, x_max, z_max, xz_step);
    }

    public void setXRot(float x_rot) {
        this.x_rot = x_rot;
    }

    public void setYRot(float y_rot) {
        this.y_rot = y_rot;
    }

    public void setXTrans(float x_trans) {
        this.x_trans = x_trans;
    }

    public void setYTrans(float y_trans) {
        this.y_trans = y_trans;
    }

    /**
     * The y rotation, brought into 0..360, picks the quarter the camera looks from: around 0 the
     * front, around 90 the left, around 180 the back and around 270 the right.
     */
    @Override
    protected ViewDirection getViewDirection() {

        // Java's % keeps the sign, so -90 stays -90 and becomes 270 after the correction. 400
        // gives 40.
        float angle = y_rot % 360.0f;
        if (angle < 0) angle += 360.0f;

        // Each boundary belongs to the next quarter: 45 is left, 135 back, 225 right and 315
        // front.
        if (angle < 45.0f || angle >= 315.0f) return ViewDirection.VD_FRONT;
        if (angle < 135.0f) return ViewDirection.VD_LEFT;
        if (angle < 225.0f) return ViewDirection.VD_BACK;
        return ViewDirection.VD_RIGHT;
    }

    @Override
    protected void applyCamera(GL gl) {

        // Resetting first keeps repeated draws from piling up transforms.
        gl.glLoadIdentity();

        //  kamera nach hinten versetzen und verschieben
        gl.glTranslatef(x_trans, y_trans, -3);

        //  um die x- und die y-achse drehen
        gl.glRotatef(x_rot, 1, 0, 0);
        // The grid offset comes last, so it is applied to the vertices first and both rotations
        // turn the grid about its centre.
        gl.glRotatef(y_rot, 0, 1, 0);

        // raster um den ursprung zentrieren
        gl.glTranslatef(x_offset, 0, z_offset);
    }
}
