package unnamed;

public interface ExecutableRequest {

  int size();

  ExecutableRequest withInput(Object... values);

  ExecutableRequest withOutput(Object... values);

  void clear();

  void release();

}
