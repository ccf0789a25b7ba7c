package dt.util.gamepu;

/**
 * Static fields, so a change here is seen by every later reader in the process.
 */
public class Constants {

	public static boolean game = false;
	// Not final: a run or a test points it at a server on this machine
	public static String URL_EXIT = "http://ext.gamestudio.example/exit.txt";
}
