/*
 * Builds signed task requests: completing a task by id and listing tasks for a position, each
 * signing a one-entry map and passing the same value to the service.
 */
package mg;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.kt.model.SuccessfulInt;
import com.torbedor.read.kt.model.TaskItemBean;

import app.sign.RequestHeaderParam;
import retrofit2.Call;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class TaskRepository extends StoreBaseRepository {

    /**
     * When bit value 1 of mask is set the id becomes 0: mask 1 with id 7 completes task 0, while
     * mask 0 keeps 7. marker is ignored.
     */
    public static Call completeTask(TaskRepository repository, int id, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = 0;
        }
        return repository.completeTask(id);
    }

    /**
     * Same rule for position: bit value 1 of mask replaces it with 0.
     */
    public static Call getTaskList(TaskRepository repository, int position, int mask, Object marker) {
        if ((mask & 1) != 0) {
            position = 0;
        }
        return repository.getTaskList(position);
    }
    @NotNull
    public final Call<Result<SuccessfulInt>> completeTask(int id) {
        Map<String,String> bodyMap = new LinkedHashMap<String,String>();
        // The signed key is task_id, while the service receives the bare id.
        bodyMap.put("task_id",String.valueOf(id));
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        return getService().drawAllTaskWithHeader(paramObj.sign, paramObj.client, paramObj.timestamp, id);
    }

    @NotNull
    public final Call<Result<List<TaskItemBean>>> getTaskList(int position) {
        Map<String,String> bodyMap = new LinkedHashMap<String,String>();
        bodyMap.put("position",String.valueOf(position));
        RequestHeaderParam paramObj = getHeaderParam(false, bodyMap);
        return getService().getTaskDetailList(paramObj.sign, paramObj.client, paramObj.timestamp, position);
    }
}
