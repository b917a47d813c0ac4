/*
 * STAND-IN for jl12.DRemote, the settings object of the 3D viewer that draws through
 * foundation.OpenGLUtils. The viewer is not part of this project; it hands its DRemote in. Only
 * the getters that OpenGLUtils calls are here, each returning a field that starts at a viewer's
 * plain defaults. Callers that need other settings subclass it.
 */
package jl12;

public class DRemote {

    protected boolean edges = true;
    protected boolean labels = true;
    protected boolean edgeLabels = false;
    protected boolean inEdges = true;
    protected boolean outEdges = true;
    protected boolean symEdges = true;
    protected boolean reflexiveLinks = true;
    protected boolean equalEdges = false;
    protected boolean hardEdgeColors = false;
    protected boolean forceFontColor = false;
    protected boolean numericalLabels = false;
    protected boolean wire = false;
    protected String forcedObject = "";
    protected float spread = 100.0f;
    protected float sizeFactor = 1.0f;
    protected float fontFactor = 0.01f;
    protected float edgeMinSize = 0.0f;
    protected float edgeMaxSize = Float.MAX_VALUE;
    protected int slices = 10;
    protected float[] fgColor = {1.0f, 1.0f, 1.0f, 1.0f};
    protected float[] axisColor = {0.5f, 0.5f, 0.5f, 1.0f};

    public boolean showEdges() { return edges; }

    public boolean showLabels() { return labels; }

    public boolean showEdgeLabels() { return edgeLabels; }

    public boolean showInEdges() { return inEdges; }

    public boolean showOutEdges() { return outEdges; }

    public boolean showSymEdges() { return symEdges; }

    public boolean showReflexiveLinks() { return reflexiveLinks; }

    public boolean equalEdges() { return equalEdges; }

    public boolean hardEdgeColors() { return hardEdgeColors; }

    public boolean forceFontColor() { return forceFontColor; }

    public boolean numericalLabels() { return numericalLabels; }

    public boolean isWire() { return wire; }

    public String getForcedObject() { return forcedObject; }

    public float getSpread() { return spread; }

    public float getSizeFactor() { return sizeFactor; }

    public float getFontFactor() { return fontFactor; }

    public float getEdgeMinSize() { return edgeMinSize; }

    public float getEdgeMaxSize() { return edgeMaxSize; }

    public int getSlices() { return slices; }

    /** A fresh array each call: OpenGLUtils writes into what it gets. */
    public float[] getFGColor() { return fgColor.clone(); }

    /** A fresh array each call. */
    public float[] getAxisColor() { return axisColor.clone(); }
}
