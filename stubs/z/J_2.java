// Stand-in for a library internal (camera core): told when an image reader has an image.
package z;

public interface J_2 {
    void d(K_2 imageReader);
}
