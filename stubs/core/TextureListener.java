// Stand-in for a library internal (camera preview view): a texture listener.
package core;

public interface TextureListener {
}
