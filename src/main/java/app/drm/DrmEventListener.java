package app.drm;

/**
 * 监听drm事件的接口
 */
public interface DrmEventListener {
 //------------------------------------------预准备---------------------------------------------

  /**
   * 当与DRM相关联的会话,成功获取
   */
  void onDrmSessionAcquired();

  /**
   * 当DRM秘钥已经成功加载
   */
  void onDrmKeysLoaded();

  /**
   * 当DRM秘钥已经成功恢复
   */
  void onDrmKeysRestored();

  /**
   * 当DRM秘钥已经成功移除
   */
  void onDrmKeysRemoved();

    //------------------------------------------未准备---------------------------------------------
  /**
   * 当与DRM相关联的会话,DRM发生异常
   * @param e
   */
  void onDrmSessionError(Exception e);

  /**
   * 当DRM会话关联释放成功会话,被释放。
   */
  void onDrmSessionReleased();

}
