/*
 * STAND-IN for the OpenGL renderer, which cannot run here (no native JOGL 1.1 library, no
 * display). create() makes a javax.media.opengl.GL whose every method records its name and
 * arguments and returns the default value; calls() reads the record back. RecordingGLContext
 * makes such a GL current, so that GLUT and TextRenderer, which look the GL up themselves, run
 * through it too.
 */
package glstandin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.StubValue;
import net.bytebuddy.matcher.ElementMatchers;

public class RecordingGL {

    /** One recorded GL call. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        public float f(int i) {
            return ((Number) args[i]).floatValue();
        }

        public String toString() {
            return name + java.util.Arrays.deepToString(args);
        }
    }

    private static final List<Call> CALLS = new ArrayList<Call>();
    private static Class<? extends GL> type;

    public static synchronized GL create() {
        try {
            if (type == null) {
                type = new ByteBuddy().subclass(Object.class).implement(GL.class)
                        .method(ElementMatchers.isAbstract())
                        .intercept(MethodDelegation.to(RecordingGL.class))
                        .make().load(GL.class.getClassLoader()).getLoaded().asSubclass(GL.class);
            }
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @RuntimeType
    public static Object record(@Origin(cache = false) Method method, @AllArguments Object[] args, @StubValue Object stub) {
        synchronized (CALLS) {
            CALLS.add(new Call(method.getName(), args));
        }
        // In this stub every GL method returns its type's default and writes nothing into array
        // arguments, unlike a real GL; glGetIntegerv, for example, leaves its array unfilled.
        return stub;
    }

    /** The calls recorded since the last clear(), in order. */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<Call>(CALLS);
        }
    }

    /** The recorded calls with this name. */
    public static List<Call> calls(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call c : calls()) {
            if (c.name.equals(name)) {
                found.add(c);
            }
        }
        return found;
    }

    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }
}
