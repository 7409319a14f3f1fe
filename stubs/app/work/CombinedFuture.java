// Stand-in for a library internal (camera futures): a list future holding its completer.
package app.work;

import app.completion.ResultCompleter;

public class CombinedFuture {
    public ResultCompleter result;
}
