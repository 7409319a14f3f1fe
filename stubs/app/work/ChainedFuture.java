// Stand-in for a library internal (camera futures): a future chain holding its completer.
package app.work;

import app.completion.ResultCompleter;

public class ChainedFuture {
    public ResultCompleter result;
}
