package MITI.mimb.executable.responses;

/** A bridge run (import, export, browse, test) that succeeded. */
public class RunMimbResponse extends Response {
}
