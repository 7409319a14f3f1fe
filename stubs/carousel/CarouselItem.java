// Stand-in for a library internal (material carousel): one keyline item the debug decoration draws.
package carousel;

public final class CarouselItem {
}
