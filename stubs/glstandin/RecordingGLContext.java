/*
 * STAND-IN for a real OpenGL context (see RecordingGL): makeCurrent() makes the recording GL
 * current for this thread, so GLU.getCurrentGL(), GLUT and TextRenderer find it.
 */
package glstandin;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;

public class RecordingGLContext extends GLContext {

    private GL gl;

    public RecordingGLContext(GL gl) {
        this.gl = gl;
    }

    /** Makes a context on a new recording GL current and returns it. */
    public static RecordingGLContext makeCurrentRecording() {
        RecordingGLContext context = new RecordingGLContext(RecordingGL.create());
        context.makeCurrent();
        return context;
    }

    /**
     * In this stub this always returns CONTEXT_CURRENT and binds no native context, unlike JOGL,
     * which can return CONTEXT_NOT_CURRENT.
     */
    public int makeCurrent() {
        setCurrent(this);
        return CONTEXT_CURRENT;
    }

    public void release() {
        setCurrent(null);
    }

    public GLDrawable getGLDrawable() {
        return null;
    }

    public void copy(GLContext source, int mask) {
    }

    public void destroy() {
        release();
    }

    public boolean isSynchronized() {
        return false;
    }

    public void setSynchronized(boolean isSynchronized) {
    }

    public GL getGL() {
        return gl;
    }

    public void setGL(GL gl) {
        this.gl = gl;
    }
}
