/*
 * Lets an object report whether it is finished; RequestContext answers with its socket state.
 */
package ralvafen;

public interface Finishable {

	boolean isFinished();
	
}
