/*
 * Chainable request contract: withInput and withOutput return the request, and execute returns an
 * int.
 */
package unnamed;

public interface ExecutableRequest {

  int execute();

  ExecutableRequest withInput(Object... values);

  ExecutableRequest withOutput(Object... values);

  void clear();

  void release();

}
