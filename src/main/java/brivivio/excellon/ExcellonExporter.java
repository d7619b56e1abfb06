/*
 * An empty class with no fields or methods.
 */
package brivivio.excellon;

public class ExcellonExporter {
}
