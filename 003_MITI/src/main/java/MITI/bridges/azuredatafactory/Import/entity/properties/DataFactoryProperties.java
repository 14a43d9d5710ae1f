/*
 * Properties of a data factory, whose parameters come from its "globalParameters" list.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataFactoryProperties extends BasicEntityProperties {

    @SerializedName("globalParameters")
    ParameterList globalParameters = new ParameterList();

    /**
     * Reads globalParameters instead of the inherited parameters field, and unlike the base getter
     * it has no fallback for a null list.
     */
    @Override
    public List<EntityParameter> getParameters() {
        return this.globalParameters.getList();
    }

}
