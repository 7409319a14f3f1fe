// Stand-in for a library internal (data transport event store): the store's schema.
package eventstore;

public class Protocol {
}
