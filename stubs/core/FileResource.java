// Stand-in for a library internal (profile/file resource): a resource opened from a file.
package core;

import resource.Resource;

public class FileResource implements Resource {
    public Object data;

    @Override
    public void open() {
    }

    @Override
    public Object getData() {
        return this.data;
    }
}
