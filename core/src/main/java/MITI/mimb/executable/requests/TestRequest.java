package MITI.mimb.executable.requests;

/** Runs a bridge in test mode (checks its connection parameters). */
public class TestRequest extends BridgeRunRequest {
}
