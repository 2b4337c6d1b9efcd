/*
 * Something read from a data stream by load and bound to a SaveWriter.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface Loadable
{
    void load(DataInputStream stream) throws IOException;

    void bind(SaveWriter writer);
}
