/*
 * Gson-bound properties shared by the entity property classes: a folder, whose name serves as the
 * folder path, and a parameter list. Each getter falls back to "" or a new empty list when its
 * field is null.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BasicEntityProperties {

    public static class Folder
    {
        @SerializedName("name")
        String name = "";

        public String getName(){ return this.name;}
    }

    @SerializedName("folder")
    Folder folder = new Folder();

    /**
     * The folder name defaults to "", so a folder object without "name" also yields an empty path.
     */
    public String getFolderPath(){
        if (this.folder == null) return "";
        return this.folder.getName();
    }

    @SerializedName("parameters")
    ParameterList parameters = new ParameterList();
    public List<EntityParameter> getParameters() {
        if (this.parameters == null) return new ArrayList<EntityParameter>();
        return this.parameters.getList();
    }
}
