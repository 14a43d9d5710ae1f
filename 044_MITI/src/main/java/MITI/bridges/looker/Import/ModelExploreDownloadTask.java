/*
 * Fetches the full definition of one explore of a LookML model through the REST client, so it can
 * run as a Callable, and keeps either the explore or the exception it threw. Callers read the
 * outcome afterwards through the getters. The fields are volatile, so a thread other than the one
 * that ran call sees the values it wrote.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelNavExplore;

import java.util.concurrent.Callable;

/** Downloads one explore of a model; keeps the explore or the exception. */
public class ModelExploreDownloadTask implements Callable<Boolean> {
    private final RestClient restClient;
    private final LookmlModel model;
    private final LookmlModelNavExplore explore;
    private volatile LookmlModelExplore result;
    private volatile Exception exception;

    public ModelExploreDownloadTask(RestClient restClient, LookmlModel model, LookmlModelNavExplore explore) {
        this.restClient = restClient;
        this.model = model;
        this.explore = explore;
    }

    @Override
    public Boolean call() {
        try {
            result = restClient.getModelExplore(model.getName(), explore.getName());
        } catch (Exception e) {
            exception = e;
        }
        // Success means a result was stored; a caught exception leaves it null and gives false.
        return isSuccessful();
    }

    public boolean isSuccessful() { return result != null; }
    public LookmlModelExplore getExploreResult() { return result; }
    public Exception getException() { return exception; }
    public String getExploreName() { return explore.getName(); }
}
