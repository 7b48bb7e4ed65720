package unnamed;

/**
 * API请求或者API请求结果解析过程中产生的错误
 */
public class ApiException extends Exception {
}
