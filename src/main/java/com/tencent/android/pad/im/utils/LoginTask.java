/*
 * Runs a whole login as a background task. A worker loop sends credentials through LoginFacade,
 * publishes each result code, and waits on lock until the result handler or a verification dialog
 * callback releases it. After a successful login, and only when passwordMd5 is false, it upgrades
 * the message database, fetches the profile, signature and avatar, and collects the buddy, group
 * and discussion lists from three child tasks it started earlier. Failures become LoginException
 * codes with a detail string, and cancellation, interruption and errors all call
 * LoginFacade.logout. On success, all collected data goes to the LoginListener in one
 * onLoginComplete call.
 */
package com.tencent.android.pad.im.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.MessageDao;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements three callback interfaces, so the verification dialogs and the database upgrade
 * report back to the same object that holds the worker's lock and credentials.
 */
public class LoginTask extends BackgroundTask<Void, Integer>
  implements VerifyDialogs.MibaoCallback, VerifyDialogs.VerifyCodeCallback, MessageDao.ProgressListener
{
  /**
   * Negative codes are login-stage failures carried by LoginException. buildMessage has text for
   * -2 to -8, and any other code falls back to LoginFacade.getErrorMessage.
   */
  private static final int ERROR_AVATAR = -5;
  private static final int ERROR_DB_UPGRADE = -6;
  private static final int ERROR_DISCUSS_LIST = -9;
  private static final int ERROR_FRIEND_LIST = -7;
  private static final int ERROR_GROUP_LIST = -8;
  private static final int ERROR_LOGIN = -2;
  /**
   * The public codes 111, 112 and 1121 to 1126 appear as text in detail strings in doLogin and
   * loadUserProfile. 111 marks a direct connect or socket timeout, and the others classify an
   * ExecutionException's cause.
   */
  public static final int ERROR_NETWORK_TIMEOUT = 111;
  private static final int ERROR_PROFILE = -4;
  private static final int ERROR_VERIFY = -3;
  public static final int ERROR_UNKNOWN = 112;
  public static final int ERROR_NULL_POINTER = 1121;
  public static final int ERROR_CONNECT_TIMEOUT = 1122;
  public static final int ERROR_CONNECT = 1123;
  public static final int ERROR_SOCKET_TIMEOUT = 1124;
  public static final int ERROR_SOCKET = 1125;
  public static final int ERROR_IO = 1126;
  public static final int ERROR_CODE_113 = 113;
  public static final int ERROR_CODE_114 = 114;
  public static final int ERROR_CODE_115 = 115;
  public static final int ERROR_CODE_116 = 116;
  public static final int ERROR_CODE_117 = 117;
  public static final int ERROR_CODE_118 = 118;
  public static final int ERROR_CODE_119 = 119;
  public static final int ERROR_CODE_120 = 120;
  public static final int ERROR_CODE_121 = 121;
  private Bitmap avatar;
  /**
   * The lists filled by doLogin and handed to the listener stay null when doLogin returns before
   * collecting them.
   */
  protected BuddyListExt buddyList;
  private Dialog dialog;
  /**
   * Holds the question id from the last onVerified, or -1 for none. It is reused when code 7 comes
   * back and reset on codes 0 and 6 and on failure.
   */
  private int defId = -1;
  protected GroupListExt groupList;
  protected DiscussListExt discussList;
  /**
   * This monitor is shared by the worker in loginWithRetry and every callback that releases it;
   * waitingForInput is the condition the worker checks while holding it.
   */
  protected Object lock = new Object();
  private LoginListener listener;
  /**
   * onProgressUpdate sets this on any unhandled result code, which makes loginWithRetry stop
   * looping and throw.
   */
  protected boolean loginFailed = false;
  /**
   * Keeps the raw status as passed in, so that onVerified and onResend can recompute
   * loginUser.status from it.
   */
  private int loginStatus;
  protected LoginUser loginUser;
  protected boolean passwordMd5;
  protected BaseQQInfoExt qqInfo;
  protected boolean waitingForInput = false;

  /**
   * Set once a Mibao dialog (code 7 or 15) has been shown; it is passed on to onLoginComplete.
   */
  private boolean verifyRequired = false;
  protected UserInfo userInfo;

  @Override
  protected void onResult(Void result)
  {
    onLoginSuccess(result);
  }

  @Override
  protected Void doInBackground()
    throws Exception
  {
    return doLogin();
  }

  /**
   * Example: uin "12345" gives ptuin "o0000012345". passwordType is 5 when passwordMd5 is set and
   * 1 otherwise. status is stored as LoginFacade's converted code. The listener is kept for direct
   * callbacks and also registered with the base task.
   */
  public LoginTask(Context context, String userUin, String password, int status, boolean passwordMd5, LoginListener listener)
  {
    super(context);
    this.passwordMd5 = passwordMd5;
    this.userInfo = new UserInfo();
    this.userInfo.setUin(userUin);
    this.userInfo.setPtuin(formatUin(userUin));
    this.userInfo.setPass_md5_1(password);
    this.loginUser = new LoginUser();
    this.loginUser.userUin = userUin;
    this.loginUser.password = password;
    this.loginStatus = status;
    this.loginUser.status = LoginFacade.toLoginStatusCode(status);
    if (passwordMd5)
      this.loginUser.passwordType = 5;
    else
      this.loginUser.passwordType = 1;
    this.listener = listener;
    if (listener != null)
    {
      setListener(listener);
    }
    setTaskName("Login");
  }

  @Override
  public void setTimeout(long timeout)
  {
    super.setTimeout(timeout);
  }

  /**
   * Returns null on every path that does not throw. If loginWithRetry returns true (cancelled),
   * nothing else runs, and the list tasks are created only when passwordMd5 is false.
   * prepareSession, loadUserProfile and loadAvatar each return isCancelled(), so the && chain
   * stops at the first step that finds the task cancelled.
   */
  protected Void doLogin()
    throws Exception
  {
    if (!loginWithRetry())
      if (!this.passwordMd5)
      {
        // The three list tasks are started before the session, profile and avatar steps, and their
        // results are read only afterwards, in the order discussion, buddy, group.
        BackgroundTask<BuddyListExt, Void> buddyListTask = createBuddyListTask();
        BackgroundTask<GroupListExt, Void> groupListTask = createGroupListTask();
        BackgroundTask<DiscussListExt, Void> discussListTask = createDiscussListTask();
        buddyListTask.execute();
        groupListTask.execute();
        discussListTask.execute();
        if (!prepareSession() && !loadUserProfile() && !loadAvatar() && !isCancelled())
        {
          boolean cancelled;
          try
          {
            this.discussList = discussListTask.getResult();
            cancelled = isCancelled();
          }
          catch (Exception exception)
          {
            // Detail mapping, repeated in each catch block: an HttpException message is split on
            // '=' and its last piece is kept, so "code=503" gives "503", and a message without '='
            // leaves "". A direct ConnectTimeoutException, ConnectException or
            // SocketTimeoutException then overrides this with "111".
            String detail = "";
            if (exception instanceof HttpException)
            {
              String message = exception.getMessage();
              if (message != null)
              {
                String[] parts = message.split("=");
                if (parts.length > 1)
                  detail = parts[(-1 + parts.length)];
              }
            }
            if (((exception instanceof ConnectTimeoutException)) || ((exception instanceof ConnectException)) || ((exception instanceof SocketTimeoutException)))
            {
              detail = "111";
            }
            // For an ExecutionException, the cause decides the detail. ConnectException is tested
            // before its superclass SocketException, and IOException comes last because each
            // earlier network type is an IOException and would otherwise be reported as "1126".
            if ((exception instanceof ExecutionException))
            {
              Throwable cause = exception.getCause();
              if (cause == null)
              {
                detail = "112";
              }
              else if ((cause instanceof NullPointerException))
              {
                detail = "1121";
              }
              else if ((cause instanceof ConnectTimeoutException))
              {
                detail = "1122";
              }
              else if ((cause instanceof ConnectException))
              {
                detail = "1123";
              }
              else if ((cause instanceof SocketTimeoutException))
              {
                detail = "1124";
              }
              else if ((cause instanceof SocketException))
              {
                detail = "1125";
              }
              else if ((cause instanceof IOException))
              {
                detail = "1126";
              }
            }
            // Code -9 has no text in buildMessage, so getMessage falls back to
            // LoginFacade.getErrorMessage(-9).
            throw new LoginException(-9, detail, exception);
          }
          // If cancellation is noticed while reading the discussion result, the buddy and group
          // results are skipped, and those fields stay null.
          if (!cancelled)
          {
            boolean buddyCancelled;
            try
            {
              this.buddyList = buddyListTask.getResult();
              buddyCancelled = isCancelled();
            }
            catch (Exception exception)
            {
              String detail = "";
              if (exception instanceof HttpException)
              {
                String message = exception.getMessage();
                if (message != null)
                {
                  String[] parts = message.split("=");
                  if (parts.length > 1)
                    detail = parts[(-1 + parts.length)];
                }
              }
              if (((exception instanceof ConnectTimeoutException)) || ((exception instanceof ConnectException)) || ((exception instanceof SocketTimeoutException)))
              {
                detail = "111";
              }
              if ((exception instanceof ExecutionException))
              {
                Throwable cause = exception.getCause();
                if (cause == null)
                {
                  detail = "112";
                }
                else if ((cause instanceof NullPointerException))
                {
                  detail = "1121";
                }
                else if ((cause instanceof ConnectTimeoutException))
                {
                  detail = "1122";
                }
                else if ((cause instanceof ConnectException))
                {
                  detail = "1123";
                }
                else if ((cause instanceof SocketTimeoutException))
                {
                  detail = "1124";
                }
                else if ((cause instanceof SocketException))
                {
                  detail = "1125";
                }
                else if ((cause instanceof IOException))
                {
                  detail = "1126";
                }
              }
              // Code -7 produces the buddy-list failure text with the mapped detail appended; -8
              // below does the same for groups.
              throw new LoginException(-7, detail, exception);
            }
            if (!buddyCancelled)
            {
              try
              {
                this.groupList = groupListTask.getResult();
                isCancelled();
              }
              catch (Exception exception)
              {
                String detail = "";
                if (exception instanceof HttpException)
                {
                  String message = exception.getMessage();
                  if (message != null)
                  {
                    String[] parts = message.split("=");
                    if (parts.length > 1)
                      detail = parts[(-1 + parts.length)];
                  }
                }
                if (((exception instanceof ConnectTimeoutException)) || ((exception instanceof ConnectException)) || ((exception instanceof SocketTimeoutException)))
                {
                  detail = "111";
                }
                if ((exception instanceof ExecutionException))
                {
                  Throwable cause = exception.getCause();
                  if (cause == null)
                  {
                    detail = "112";
                  }
                  else if ((cause instanceof NullPointerException))
                  {
                    detail = "1121";
                  }
                  else if ((cause instanceof ConnectTimeoutException))
                  {
                    detail = "1122";
                  }
                  else if ((cause instanceof ConnectException))
                  {
                    detail = "1123";
                  }
                  else if ((cause instanceof SocketTimeoutException))
                  {
                    detail = "1124";
                  }
                  else if ((cause instanceof SocketException))
                  {
                    detail = "1125";
                  }
                  else if ((cause instanceof IOException))
                  {
                    detail = "1126";
                  }
                }
                throw new LoginException(-8, detail, exception);
              }
            }
          }
        }
      }
    return null;
  }

  /**
   * An empty list is returned as fetched. Otherwise, a non-zero global mask loaded for this uin is
   * copied onto every group, while a zero global mask means the per-group masks are loaded
   * instead.
   */
  protected GroupListExt fetchGroupList()
    throws Exception
  {
    Logger.d("DiscussTag", "LoginTask。getGroupList()");
    GroupListExt groupListExt = BaseInfoFacade.fetchGroupList(this.userInfo);
    if (groupListExt.size() > 0)
    {
      groupListExt.groupMaskData.loadGlobaMaskFromSp(this.context, this.userInfo.getUin());
      if (groupListExt.groupMaskData.globalMask == 0)
      {
        groupListExt.groupMaskData.loadFromSp(this.context, this.userInfo.getUin(), groupListExt.getGroupList());
        return groupListExt;
      }
      Iterator<GroupInfo> iterator = groupListExt.getGroupList().iterator();
      while (iterator.hasNext())
      {
        GroupInfo groupInfo = iterator.next();
        groupListExt.groupMaskData.setSigGroupMaskValue(groupInfo.getGroupUin(), groupListExt.groupMaskData.globalMask);
      }
    }
    return groupListExt;
  }

  protected BackgroundTask<GroupListExt, Void> createGroupListTask()
  {
    return new GroupListTask(this, this.context);
  }

  protected DiscussListExt fetchDiscussList()
    throws Exception
  {
    Logger.d("DiscussTag", "LoginTask.getDiscussList(272): " + this.userInfo);
    return BaseInfoFacade.loadDiscussList(this.userInfo);
  }

  protected BackgroundTask<DiscussListExt, Void> createDiscussListTask()
  {
    return new DiscussListTask(this, this.context);
  }

  protected BuddyListExt fetchBuddyList()
    throws Exception
  {
    return BaseInfoFacade.fetchBuddyList(this.userInfo, false);
  }

  protected BackgroundTask<BuddyListExt, Void> createBuddyListTask()
  {
    return new BuddyListTask(this, this.context);
  }

  /**
   * The default face bitmap is passed as the fallback and also becomes the avatar when loading
   * throws. Only a missing drawable resource, even inside that fallback, becomes LoginException -5
   * with an empty detail.
   */
  protected boolean loadAvatar()
    throws LoginTask.LoginException
  {
    try
    {
      BitmapDrawable defaultFace = (BitmapDrawable)getResources().getDrawable(DrawableIds.dface);
      try
      {
        this.avatar = BaseInfoFacade.loadFaceBitmap(this.context, this.userInfo, defaultFace.getBitmap());
      }
      catch (Exception exception)
      {
        this.avatar = ((BitmapDrawable)this.context.getResources().getDrawable(DrawableIds.dface)).getBitmap();
      }
      return isCancelled();
    }
    catch (Resources.NotFoundException notFoundException)
    {
      throw new LoginException(-5, "", notFoundException);
    }
  }

  /**
   * A failed signature fetch is only logged and leaves the signature unset. Any other failure is
   * mapped to a detail string the same way as in doLogin and thrown as -4.
   */
  protected boolean loadUserProfile()
    throws LoginTask.LoginException
  {
    try
    {
      this.qqInfo = BaseInfoFacade.fetchQQInfoExt(this.userInfo, new BaseQQInfoExt());
      this.qqInfo.setUin(this.userInfo.getUin());
      try
      {
        String signature = BaseInfoFacade.fetchBuddyListString(this.userInfo, this.userInfo.getUin());
        this.qqInfo.setSignature(signature);
      }
      catch (Exception exception)
      {
        Logger.logException("Task", exception);
      }
      return isCancelled();
    }
    catch (Exception exception)
    {
      String detail = "";
      if (exception instanceof HttpException)
      {
        String message = exception.getMessage();
        if (message != null)
        {
          String[] parts = message.split("=");
          if (parts.length > 1)
            detail = parts[(-1 + parts.length)];
        }
      }
      if (((exception instanceof ConnectTimeoutException)) || ((exception instanceof ConnectException)) || ((exception instanceof SocketTimeoutException)))
      {
        detail = "111";
      }
      if ((exception instanceof ExecutionException))
      {
        Throwable cause = exception.getCause();
        if (cause == null)
        {
          detail = "112";
        }
        else if ((cause instanceof NullPointerException))
        {
          detail = "1121";
        }
        else if ((cause instanceof ConnectTimeoutException))
        {
          detail = "1122";
        }
        else if ((cause instanceof ConnectException))
        {
          detail = "1123";
        }
        else if ((cause instanceof SocketTimeoutException))
        {
          detail = "1124";
        }
        else if ((cause instanceof SocketException))
        {
          detail = "1125";
        }
        else if ((cause instanceof IOException))
        {
          detail = "1126";
        }
      }
      throw new LoginException(-4, detail, exception);
    }
  }

  /**
   * Passes this as the ProgressListener, so the upgrade triggers the onStart and onProgress
   * toasts. An IOException posts the corrupt-database toast and is rethrown as is, not wrapped in
   * a LoginException.
   */
  protected boolean prepareSession()
    throws IOException
  {
    try
    {
      String uin = this.userInfo.getUin();
      MessageDao.upgradeDatabase(this.context, uin, this);
      return isCancelled();
    }
    catch (IOException ioException)
    {
      TaskRunner.post(new DbCorruptToast(this));
      throw ioException;
    }
  }

  /**
   * Returns true when cancelled, and false after a successful login, once skey and psessionid are
   * copied into userInfo. Once loginFailed is set, it throws a LoginException with the server
   * result code. Any other non-zero code loops and logs in again with whatever credentials a
   * dialog callback placed in loginUser.
   */
  protected boolean loginWithRetry()
    throws InterruptedException, Exception
  {
    while (true)
    {
      LoginFacade.login(this.loginUser);
      Logger.i("Test", "uin:" + this.loginUser.userUin);
      // The flag is raised before publishing. A handler that answers at once therefore clears it
      // before the wait starts, and the worker does not wait for a notify that has already
      // happened.
      this.waitingForInput = true;
      Integer[] progress = new Integer[1];
      progress[0] = Integer.valueOf(this.loginUser.resultCode);
      publishProgress(progress);
      // blocks until the UI thread has handled the result code
      synchronized (this.lock)
      {
        // The loop re-checks the flag, so a spurious wakeup, or a notify that leaves the flag set,
        // keeps the worker waiting.
        while (this.waitingForInput)
          this.lock.wait();
      }
      if (isCancelled())
        return true;
      if (this.loginFailed)
        break;
      // Trace: code 6 shows the verify dialog, then onCodeEntered stores "code,session" and
      // releases the worker. resultCode is still 6 here, so the loop sends those credentials in a
      // new login.
      if (this.loginUser.resultCode != 0)
        continue;
      if (isCancelled())
        return true;
      this.userInfo.setSkey(this.loginUser.skey);
      this.userInfo.setPsessionid(this.loginUser.psessionId);
      return false;
    }
    throw new LoginException(this.loginUser.resultCode, "");
  }

  /**
   * First dismisses any dialog from an earlier round. Code 0 and unknown codes release the worker
   * at once. Codes 6, 7 and 15 show a dialog and leave the worker waiting until a dialog callback
   * clears waitingForInput.
   */
  @Override
  protected void onProgressUpdate(List<Integer> values)
  {
    int resultCode = values.get(0).intValue();
    if (this.dialog != null)
    {
      try
      {
        this.dialog.dismiss();
      }
      catch (Exception exception)
      {
      }
    }
    switch (resultCode)
    {
    case 0:
      this.defId = -1;
      this.waitingForInput = false;
      synchronized (this.lock)
      {
        this.lock.notifyAll();
      }
      break;
    case 6:
      notifyShowVerifyDialog();
      this.defId = -1;
      this.dialog = VerifyDialogs.showVerifyCodeDialog(this.context, this.loginUser.verificodeUrl, null, this, !(this.context instanceof Activity));
      break;
    case 7:
      notifyShowVerifyDialog();
      this.verifyRequired = true;
      // Puts a question id remembered from onVerified back into pwInfo as a byte: onVerified(3,
      // ...) followed by code 7 sets defID to 3.
      if (this.defId != -1)
        this.loginUser.pwInfo.defID = (byte)this.defId;
      this.dialog = VerifyDialogs.showMibaoDialog(this.context, this.loginUser, this.defId, this, !(this.context instanceof Activity));
      break;
    case 15:
      notifyShowVerifyDialog();
      this.verifyRequired = true;
      this.dialog = VerifyDialogs.showMibaoErrorDialog(this.context, this.loginUser, this, this.defId, !(this.context instanceof Activity));
      break;
    // Any code other than 0, 6, 7 and 15 ends the loop, and loginWithRetry then throws a
    // LoginException carrying that code.
    default:
      this.defId = -1;
      this.loginFailed = true;
      this.waitingForInput = false;
      synchronized (this.lock)
      {
        this.lock.notifyAll();
      }
      break;
    }
  }

  /**
   * Shows a login-success toast, then hands every collected value to the listener. discussList is
   * logged as null when it was not collected.
   */
  protected void onLoginSuccess(Void result)
  {
    super.onResult(result);
    Toast toast = Toast.makeText(this.context, "登录成功", Toast.LENGTH_LONG);
    toast.show();
    if (this.listener != null)
    {
      Logger.d("DiscussTag", "Login.Task 加载完毕， 回调: " + (this.discussList == null ? null : Integer.valueOf(this.discussList.getDiscussList().size())));
      this.listener.onLoginComplete(this.loginUser, this.userInfo, this.qqInfo, this.avatar, this.buddyList, this.groupList, this.discussList, this.verifyRequired, this.passwordMd5);
    }
  }

  /**
   * Cancellation, interruption and errors all call LoginFacade.logout for this uin after the base
   * handling.
   */
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    LoginFacade.logout(this.userInfo.getUin());
  }

  @Override
  protected void onInterrupted(InterruptedException interruptedException)
  {
    super.onInterrupted(interruptedException);
    LoginFacade.logout(this.userInfo.getUin());
  }

  protected void notifyPrepare()
  {
    if (this.listener != null)
      this.listener.onPrepare();
  }

  protected void notifyShowVerifyDialog()
  {
    if (this.listener != null)
      this.listener.onShowVerifyDialog();
  }

  /**
   * Marks the task cancelled before releasing the worker, so loginWithRetry sees isCancelled() and
   * returns true instead of logging in again.
   */
  @Override
  public void onCancel()
  {
    cancel(false);
    this.waitingForInput = false;
    synchronized (this.lock)
    {
      this.lock.notifyAll();
      return;
    }
  }

  /**
   * The password becomes the entered code and the session value joined by a comma, as in
   * "abcd,s1". The session comes from the pair named "getqqsession", ignoring case. Without such a
   * pair, findPairValue returns null and trim throws.
   */
  @Override
  public void onCodeEntered(String code, Pair<String, String>[] pairs)
  {
    notifyPrepare();
    String session = findPairValue(pairs, "getqqsession").trim();
    this.loginUser.password = String.valueOf(code) + "," + session;
    this.loginUser.loginStep = 3;
    this.loginUser.passwordType = 2;
    this.waitingForInput = false;
    synchronized (this.lock)
    {
      this.lock.notifyAll();
      return;
    }
  }

  /**
   * Releases the worker without touching loginUser, so while resultCode stays non-zero, the loop
   * repeats the login with unchanged credentials.
   */
  @Override
  public void onTimeout(String message)
  {
    this.waitingForInput = false;
    synchronized (this.lock)
    {
      this.lock.notifyAll();
      return;
    }
  }

  /**
   * Goes back to the original password with its original passwordType and status, so the next
   * round starts a fresh login.
   */
  @Override
  public void onResend()
  {
    notifyPrepare();
    this.loginUser.password = this.userInfo.getPass_md5_1();
    this.loginUser.passwordType = this.passwordMd5 ? 5 : 1;
    this.loginUser.status = LoginFacade.toLoginStatusCode(this.loginStatus);
    this.waitingForInput = false;
    synchronized (this.lock)
    {
      this.lock.notifyAll();
      return;
    }
  }

  @Override
  public void onPrepare()
  {
  }

  /**
   * The answer is sent as "id,answer" with passwordType 3 and a freshly converted status; the id
   * is kept in defId for a later code 7.
   */
  @Override
  public void onVerified(int id, String answer)
  {
    notifyPrepare();
    this.loginUser.status = LoginFacade.toLoginStatusCode(this.loginStatus);
    this.loginUser.password = (id + "," + answer);
    this.loginUser.passwordType = 3;
    this.waitingForInput = false;
    this.defId = id;
    synchronized (this.lock)
    {
      this.lock.notifyAll();
      return;
    }
  }

  /**
   * Only a progress value of exactly 100 posts the upgrade-done toast; other values are ignored.
   */
  @Override
  public void onProgress(int progress)
  {
    if (progress == 100)
      TaskRunner.post(new DbUpgradeDoneToast(this));
  }

  @Override
  public void onStart()
  {
    TaskRunner.post(new DbUpgradingToast(this));
  }

  // pads the uin with zeros to ten digits and prefixes it with "o"
  private String formatUin(String uin)
  {
    // A uin longer than ten characters makes substring throw StringIndexOutOfBoundsException. For
    // "12345", five zeros remain and the result is "o0000012345".
    return "o" + "0000000000".substring(uin.length()) + uin;
  }

  /**
   * Searches linearly, comparing key with each pair's first value while ignoring case. It returns
   * the first match's second value, or null when none match.
   */
  private String findPairValue(Pair<String, String>[] pairs, String key)
  {
    for (Pair<String, String> pair : pairs)
    {
      if (key.equalsIgnoreCase(pair.first))
        return pair.second;
    }
    return null;
  }

  @Override
  public void execute()
  {
    // Tells the listener to prepare before the base task starts running.
    notifyPrepare();
    super.execute();
  }

  @Override
  protected void onError(Throwable throwable)
  {
    super.onError(throwable);
    LoginFacade.logout(this.userInfo.getUin());
  }

  /**
   * Releases a worker that may still be waiting on lock and dismisses any open dialog; dismiss
   * failures are ignored.
   */
  @Override
  protected void onFinish()
  {
    super.onFinish();
    this.waitingForInput = false;
    synchronized (this.lock)
    {
      this.lock.notifyAll();
    }
    if (this.dialog != null)
    {
      try
      {
        this.dialog.dismiss();
      }
      catch (Exception exception)
      {
      }
    }
  }

  /**
   * errorCode is either one of the negative stage codes or a login result code from
   * loginWithRetry; errorDetail is appended to the stage text.
   */
  public static class LoginException extends Exception
  {
    private int errorCode;
    private String errorDetail = "";

    public LoginException(int errorCode, String errorDetail)
    {
      this.errorCode = errorCode;
      this.errorDetail = errorDetail;
    }

    public LoginException(int errorCode, String errorDetail, Throwable cause)
    {
      super(cause);
      this.errorCode = errorCode;
      this.errorDetail = errorDetail;
    }

    /**
     * Returns text for codes -2 to -8, where -6 ignores the detail. Any other code yields null, so
     * getMessage uses LoginFacade.getErrorMessage.
     */
    private String buildMessage(int errorCode, String detail)
    {
      String message;
      switch (errorCode)
      {
      case -8:
        message = "拉取群列表失败" + detail;
        break;
      case -7:
        message = "拉取好友列表失败" + detail;
        break;
      case -6:
        message = "数据库升级失败";
        break;
      case -5:
        message = "获取个人头像失败" + detail;
        break;
      case -4:
        message = "获取个人资料失败" + detail;
        break;
      case -3:
        message = "VF获取失败" + detail;
        break;
      case -2:
        message = "登录失败" + detail;
        break;
      default:
        message = null;
        break;
      }
      return message;
    }

    public int getErrorCode()
    {
      return this.errorCode;
    }

    public String getErrorDetail()
    {
      return this.errorDetail;
    }

    @Override
    public String getMessage()
    {
      String message = buildMessage(this.errorCode, this.errorDetail);
      if (message == null)
        message = LoginFacade.getErrorMessage(this.errorCode);
      return message;
    }
  }

  /**
   * Registered with the base task through setListener, and also called directly for prepare,
   * verify-dialog and completion events.
   */
  public static abstract interface LoginListener extends TaskRunner<Void, Integer>
  {
    public abstract void onLoginComplete(LoginUser loginUser, UserInfo userInfo, BaseQQInfoExt qqInfo, Bitmap avatar, BuddyListExt buddyList, GroupListExt groupList, DiscussListExt discussList, boolean verifyRequired, boolean passwordMd5);

    public abstract void onPrepare();

    public abstract void onShowVerifyDialog();
  }
}
