package foundation;

import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Font;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GL;

/**
 * Renders a height field on a regular D x W grid in the x/z plane, with optional text labels at
 * the data points, using immediate-mode OpenGL.
 */
public class GLSurfacePlot {

    private final float SMALL_Y_VALUE = 0.001f;
    private final int DEFAULT_COLOR_SMEAR = 30;

    //  GRAFIK
    //////////////////////////

    protected final float x_offset,
                          z_offset,

                          xz_step;

    protected float x_max,
                    z_max;

    protected float[] default_color;

    //  DATENSPEICHER
    //////////////////////////

    private final int DATAPOINT_PINCH  =  0,
                      DATAPOINT_FLAT   = -1;

    protected int[][] data_point;

    private float[][] orig_coords,
                      font_colors;


    /*  coords:             speichert oberflächenwerte (höhen)
     *  colors:             speichert pixel farben
     *
     *  W/D:                x/z-achse
     *
     *  scale:              skalierung der beschriftung
     *
     *  modelview:          puffer für die modelview-matrix
     *
     *  pinch_names         speichert die namen aller datenpunkte
     */

    private final float coords[][],
                        colors[][][];

    private final int W,
                      D;

    private float scale = 1.0f;

    protected TextRenderer textRenderer;

    private float   text_height;

    private float[] modelview = new float[16];

    private String[] pinch_names;



    /**
     * Rounds x_max and z_max up past the next multiple of xz_step, then sizes the grid to span
     * -max..+max. Example: x_max 0.5, xz_step 0.1 gives x_max about 0.6 (float rounding may shift
     * it a step) and W about 12. Throws if any input point lies outside that range or on its edge.
     */
    public GLSurfacePlot(float[][] coords,
                         float[][] colors,
                         float[][] fcolors,
                         float[] default_color,
                         float x_max,
                         float z_max,
                         float xz_step) throws PinchOutOfBoundsException{

        this.default_color = default_color;
        this.xz_step = xz_step;

        //  auf das nächste vielfache von xz_step aufrunden
        this.z_max = z_max = ((int) (z_max / xz_step) + 1) * xz_step;                //  z-achse
        this.x_max = x_max = ((int) (x_max / xz_step) + 1) * xz_step;                //  x-achse


        // Each axis covers 2 * max, so D and W are cell counts of the full symmetric range.
        // Rounded, since the float quotient can fall just short of the whole cell count.
        this.D = Math.round(2 * z_max / xz_step);
        this.W = Math.round(2 * x_max / xz_step);

        // Offset that moves the grid centre to the origin; with W 12 and step 0.1 it is -0.55.
        z_offset = -0.5f * (D - 1) * xz_step;
        x_offset = -0.5f * (W - 1) * xz_step;

        this.coords = new float[D][W];
        this.data_point = new int[D][W];

        this.colors = new float[D][W][4];

        font_colors = fcolors;

        setData(coords, colors);
    }



    /**
     * Disposes any previous renderer first, so its OpenGL resources are released before
     * replacement; pinch_names must be indexed like the coords passed to setData.
     */
    public void initTextRenderer(Font font, String[] pinch_names, float text_height) {
        this.disbleTextRenderer();
        this.textRenderer = new TextRenderer(font);
        this.pinch_names = pinch_names;
        this.text_height = text_height;
    }

        //  .dispose: Stops using this TextRenderer and frees all underlying OpenGL resources.
    public void disbleTextRenderer() {
        if (textRenderer != null) {
            textRenderer.dispose();
            textRenderer = null;
        }
    }



    // ruft die 3 param-method mit DEFAULT_COLOR_SMEAR auf
    public void setData(float[][] coords,
                        float[][] colors) throws PinchOutOfBoundsException {

        setData(coords,
                colors,
                DEFAULT_COLOR_SMEAR);
    }

    /**
     * Validates every point before touching any grid state, so a PinchOutOfBoundsException leaves
     * the previous surface intact. Disables text rendering, so initTextRenderer must be called
     * again after each new data set.
     */
    public void setData(float[][] coords,
                        float[][] colors,
                        int color_flow_amount) throws PinchOutOfBoundsException {

        this.disbleTextRenderer();
        /* prüft erst die x/z - achse auf gültigen werte,
           wenn einer nicht passt, dann raus mit fehler             */

        for (int i = 0; i < coords.length; i++) {

            float[] c = coords[i];
            float x = Math.abs(c[0]);
            float z = Math.abs(c[2]);

            if ((x >= x_max)
                    || (z >= z_max)) {
                throw new PinchOutOfBoundsException();
            }
        }

        // Kept for label placement; the array is stored as given, so later changes by the caller
        // show up in labels.
        orig_coords = coords;

        for (int i = 0; i < D; i++) {

            for (int j = 0; j < W; j++) {

                //  ALLE RASTERPUNKTE ZURÜCKSETZEN

                this.coords[i][j] = 0;
                data_point[i][j] = DATAPOINT_FLAT;

                for (int colidx = 0; colidx < 4; colidx++) {
                    this.colors[i][j][colidx] = default_color[colidx];
                }
            }
        }

        for (int i = 0; i < coords.length; i++) {

            float[] c = coords[i];

            // Shifts -max..+max to 0..2*max before dividing, giving a non-negative grid index.
            int x_raster = (int) ((c[0] + x_max) / xz_step);
            int z_raster = (int) ((c[2] + z_max) / xz_step);

            placePinch(x_raster, z_raster, c[1], colors[i]);
            // Stored as index + 1 so that 0 (DATAPOINT_PINCH) and -1 (DATAPOINT_FLAT) stay
            // distinct from a labelled point; this overwrites the 0 placePinch set at the centre.
            data_point[z_raster][x_raster] = i + 1;

        }

        // farben color_flow_amount-mal in die flachen bereiche verlaufen lassen
        for (int i = 0; i < color_flow_amount; i++) {

            colorFlow();

        }

    }



    //  punkte ausserhalb des rasters werden übersprungen
    protected void placePinch(int x_raster,
                              int z_raster,
                              float y,
                              float[] color) {

        // The radius is a fixed 0.07 in world units, so a smaller step gives more cells. With a
        // step above 0.07 the radius is 0 and the pinch is the centre cell alone.
        int pinch_radius = (int) (0.07f / xz_step);

                                            // dx                 dy
        for (int i = -pinch_radius; i <= pinch_radius; i++) {

            for (int j = -pinch_radius; j <= pinch_radius; j++) {

                int x_r = x_raster + i;
                int z_r = z_raster + j;

                if (x_r < 0 || x_r >= W) continue;
                if (z_r < 0 || z_r >= D) continue;

                float pinch_val = pinchFunction(i, j, pinch_radius);

                // A cell still at zero takes the new value; otherwise overlapping pinches are
                // averaged with the stored height, so the result depends on point order.
                if (coords[z_r][x_r] == 0) {
                    coords[z_r][x_r] = y * pinch_val;
                } else {
                    coords[z_r][x_r] = 0.5f * (coords[z_r][x_r] + y * pinch_val);
                }

                // Only cells with a noticeable height get the point colour and are frozen against
                // colorFlow.
                if (pinch_val > SMALL_Y_VALUE) {
                    for (int colidx = 0; colidx < 4; colidx++) {
                        colors[z_r][x_r][colidx] = color[colidx];
                    }

                    data_point[z_r][x_r] = DATAPOINT_PINCH;
                }
            }
        }

    }



    /* liefert die relative höhe des pinch an der stelle (dx, dy):
       1 in der mitte, fällt bis zum radius auf 0 ab, ausserhalb 0
    */

    protected float pinchFunction(int dx,
                                  int dy,
                                  int pinch_radius) {

        // Normalised distance in 0..1 inside the radius; the sqrt falloff makes the peak sharp.
        // Example: radius 7, dx 7, dy 0 gives 0. Radius 0 reaches only the centre, which gives 1.
        if (pinch_radius == 0) return 1.0f;

        float x = (float) Math.sqrt(dx * dx + dy * dy) / pinch_radius;

        if (x > 1) return 0.0f;

        return 1.0f - (float) Math.sqrt(x);
    }



    /**
     * One Jacobi-like pass: each flat interior cell becomes the average of its four neighbours.
     * Cells are updated in place, so later cells already see the new values from this pass. Border
     * cells never change.
     */
    public void colorFlow() {
        /*
         * COLOR-FLOW == SIMULATION WO FARBE HINFLIESST
         */

        for (int i = 1; i < D - 1; i++) {

            for (int j = 1; j < W - 1; j++) {

                if (data_point[i][j] == DATAPOINT_FLAT) {

                    for (int colidx = 0; colidx < 4; colidx++) {

                        colors[i][j][colidx] =

                                0.25f *
                                        colors[i - 1][j][colidx] +      //  N

                                        0.25f *
                                                colors[i + 1][j][colidx] +      //  S

                                                0.25f *
                                                        colors[i][j - 1][colidx] +      //  W

                                                        0.25f *
                                                                colors[i][j + 1][colidx];       //  E
                    }
                }
            }
        }
    }

    public void draw(GL gl) {

        draw(gl, false);
    }

    //  wie ich die wireframe zeichne steht hier

    public void draw(GL gl,
                     boolean wireframe) {

        // Both the matrix and the attribute state are pushed, so the caller's GL state comes back
        // unchanged.
        gl.glPushMatrix();

        applyCamera(gl);

        gl.glPushAttrib(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT | GL.GL_POLYGON_BIT);

        if (wireframe) {

            //  vorder- und rückseite nur als linien zeichnen
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
            gl.glEnable(GL.GL_DEPTH_TEST);

            gl.glDisable(GL.GL_BLEND);

        } else {

            // In filled mode depth testing is off and blending is on, so the draw order from the
            // view direction sets what lies on top.
            gl.glDisable(GL.GL_DEPTH_TEST);
            gl.glEnable(GL.GL_BLEND);
        }

        ViewDirection vd = getViewDirection();

        switch (vd) {
            
            case VD_FRONT:
            case VD_BACK:
                renderFrontOrBack(gl, vd);
                break;

            case VD_LEFT:
            case VD_RIGHT:
                renderLeftOrRight(gl, vd);
                break;
        }

        gl.glPopAttrib();
        gl.glPopMatrix();
    }

    private boolean isTextRenderingEnabled() {
        if (textRenderer != null)
            return true;
        else
            return false;
    }

    private void renderPinchName(GL gl,
                                 int pinch_idx) {
        // PUSHT DEN AKTUELLEN STAND AUF DEN STAPEL
        gl.glPushMatrix();

        // schreibt den werte in jeweiliges array, pro datenpunkt
        float[] oc = orig_coords[pinch_idx];
        float[] clr = font_colors[pinch_idx];

        // verschiebt GEZEICHNETE gegenstände im kartesischen system
        //  x_max + point.x, point.y, z_max + point.z
        gl.glTranslatef(x_max + oc[0], oc[1], z_max + oc[2]);

        // aktuelle modelview-matrix auslesen
        //  in 'modelview' wird die 4x4 matrix auf 16 gequetscht
        gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, modelview, 0);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {

                //  100 00
                //  010 00   mache x,y,z achse gleich
                //  001 00

                modelview[4 * i + j] = (i == j)
                        ?
                        scale // scale in x-y-z gleich
                        :
                        0.0f;
            }
        }

        //  ersetzt aktuelle matrix inhalt durch 'modelview'
        gl.glLoadMatrixf(modelview, 0);

        // speichert aktuelle attribut zwischen
        gl.glPushAttrib(GL.GL_DEPTH_BUFFER_BIT | GL.GL_POLYGON_BIT);

        // text gefüllt zeichnen, auch im wireframe-modus
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

        gl.glDisable(GL.GL_DEPTH_TEST);

        // aktiviert textRenderer
        textRenderer.begin3DRendering();

        //  geht im array zum eintrag (pinch_idx) und nimmt raus
        String name = pinch_names[pinch_idx];

        // größe der schrift
        //  .getBounds: liefert das umschliessende rechteck des textes
        Rectangle2D bounds = textRenderer.getBounds(name);

        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();

        // skalierung, damit der text text_height hoch ist
        float textScale = text_height / h;

        // setzt farbe des gezeichnete object
        textRenderer.setColor(clr[0], clr[1], clr[2], clr[3]);

        //  zeichnet den string horizontal zentriert mit skalierter größe
        textRenderer.draw3D(name, (-0.5f) * w * textScale, 0, 0, textScale);

        // beendet den 3d-rendermodus
        textRenderer.end3DRendering();
        // holt vor textRender zwischengespeicherte wieder hervor, und ersetzt aktuelle
        gl.glPopAttrib();
        // stellt die matrix von vorhin wieder her
        gl.glPopMatrix();
        // mit push und pop verhindern wir übertragungen von matrizen
    }

    private void tryTextRendering(GL gl,
                                  int i,
                                  int j) {
        int dp = data_point[i][j];

        if (dp > 0 && isTextRenderingEnabled()) {

            // Matrix and text calls are not allowed between glBegin and glEnd, so the quad strip
            // is closed and restarted around the label.
            gl.glEnd();

            renderPinchName(gl, dp - 1);

            gl.glBegin(GL.GL_QUADS);

        }
    }

    private void renderFrontOrBack(GL gl,
                                   ViewDirection vd) {

        for (int i = 0; i < D - 1; i++) {

            int i_coord;
            int i_coord_next;

            if (vd == ViewDirection.VD_FRONT) {
                i_coord = i;
                i_coord_next = i + 1;
            } else {
                // Rows are walked from back to front so later quads draw over earlier ones with
                // depth testing off.
                i_coord = coords.length - 2 - i;
                i_coord_next = coords.length - 1 - i;
            }

            gl.glBegin(GL.GL_QUADS);

            for (int j = 0; j < W - 1; j++) {

                gl.glColor4fv(colors[i_coord][j], 0);   //  NW
                gl.glVertex3f(j * xz_step,
                        coords[i_coord][j],
                        i_coord * xz_step);

                gl.glColor4fv(colors[i_coord_next][j], 0);   //  SW
                gl.glVertex3f(j * xz_step,
                        coords[i_coord_next][j],
                        i_coord_next * xz_step);

                gl.glColor4fv(colors[i_coord_next][j + 1], 0);   //  SE
                gl.glVertex3f((j + 1) * xz_step,
                        coords[i_coord_next][j + 1],
                        i_coord_next * xz_step);

                gl.glColor4fv(colors[i_coord][j + 1], 0);   //  NE
                gl.glVertex3f((j + 1) * xz_step,
                        coords[i_coord][j + 1],
                        i_coord * xz_step);

                tryTextRendering(gl, i_coord, j);
            }
            // The quads start at each row and column but the last, so their labels come here.
            tryTextRendering(gl, i_coord, W - 1);
            if (i_coord_next == D - 1) {
                for (int j = 0; j < W; j++) tryTextRendering(gl, D - 1, j);
            }

            gl.glEnd();
        }
    }

    private void renderLeftOrRight(GL gl,
                                   ViewDirection vd) {

        for (int j = 0; j < W - 1; j++) {

            int j_coord;
            int j_coord_next;

            if (vd == ViewDirection.VD_RIGHT) {
                j_coord = j;
                j_coord_next = j + 1;
            } else {
                j_coord = W - 2 - j;
                j_coord_next = W - 1 - j;
            }

            gl.glBegin(GL.GL_QUADS);

            for (int i = 0; i < D - 1; i++) {

                gl.glColor4fv(colors[i][j_coord], 0);   //  NW
                gl.glVertex3f(j_coord * xz_step,
                        coords[i][j_coord],
                        i * xz_step);

                gl.glColor4fv(colors[i + 1][j_coord], 0);   //  SW
                gl.glVertex3f(j_coord * xz_step,
                        coords[i + 1][j_coord],
                        (i + 1) * xz_step);

                gl.glColor4fv(colors[i + 1][j_coord_next], 0);   //  SE
                gl.glVertex3f(j_coord_next * xz_step,
                        coords[i + 1][j_coord_next],
                        (i + 1) * xz_step);

                gl.glColor4fv(colors[i][j_coord_next], 0);   //  NE
                gl.glVertex3f(j_coord_next * xz_step,
                        coords[i][j_coord_next],
                        i * xz_step);

                tryTextRendering(gl, i, j_coord);
            }
            tryTextRendering(gl, D - 1, j_coord);
            if (j_coord_next == W - 1) {
                for (int i = 0; i < D; i++) tryTextRendering(gl, i, W - 1);
            }

            gl.glEnd();
        }
    }

    /**
     * Always the front view here; subclasses may override it together with applyCamera.
     */
    protected ViewDirection getViewDirection() {
        return ViewDirection.VD_FRONT;
    }

    protected void applyCamera(GL gl) {
        
        //  matrix zurücksetzen

        gl.glLoadIdentity();

        //  kamera nach hinten versetzen
        gl.glTranslatef(0, 0, -3);
        
        
        //  um die x-achse neigen
        gl.glRotatef(30, 1, 0, 0);
                        
        
        // raster um den ursprung zentrieren
        gl.glTranslatef(x_offset, 0, z_offset);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }



    protected enum ViewDirection {
        VD_FRONT,
        VD_LEFT,
        VD_BACK,
        VD_RIGHT
    }
}
