package MITI.sf.client.mimb;

import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.gen.OEMLicenseToken;

/** A bridge run on the agent; its result is whether the run succeeded. */
public class MimbProcess extends Process<Boolean> {
    public MimbProcess(AbstractMimbClient mimbClient, OEMLicenseToken oemLicenseToken) {
        super(mimbClient, oemLicenseToken);
    }

    @Override
    protected Boolean getResult() {
        return mimbResult;
    }
}
