/*
 * Keeps a process-wide list of saved login accounts in a private file named ".openid_v2" and reads
 * it back into AccountBean objects. Every public lookup or change first calls getAcccountList,
 * which reads and decodes the file, refills the shared list and picks the current account. Changes
 * are applied to that list and written back by saveAccountList as JSON encoded with EncryptUtil.
 * DeviceUtil.isSdCardMode decides which storage path each read, write and cleanup uses, and each
 * of them uses a path under getFilesDir.
 */
package com.fentenix.interfaces.authentactor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.utils.DeviceUtil;
import com.fentenix.utils.EncryptUtil;
import com.fentenix.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCacheHelper
{
	private static AccountCacheHelper instance = null;
	/**
	 * getAcccountList clears and refills this same object and returns it, so callers get a live
	 * reference that later calls will change.
	 */
	private ArrayList accountList;
	private static String accountListKey = "key_account_list";
	/**
	 * Set from the first decoded entry by getAcccountList and by addOrUpdateAccount; it is left
	 * unchanged when the loaded list is empty, and cleared only by destroy.
	 */
	private AccountBean currentAccount;
	private AccountCacheHelper()
	{
		accountList = new ArrayList();
	}
	/**
	 * Synchronized so that concurrent first calls create one instance; after destroy nulls it, the
	 * next call builds a new, empty helper.
	 */
	public synchronized static AccountCacheHelper getInstance()
	{
		if (instance == null)
		{
			instance = new AccountCacheHelper();
		}
		return instance;
	}
	
	// 查询Json格式字段
	public ArrayList getAcccountList(Context ctx)
	{
		String result = null;
		boolean isSdcard = DeviceUtil.isSdCardMode();
		if (isSdcard)
		{
			result = readFileFromSDCard(ctx, ".openid_v2");
		} else
		{
			result = readFileFromCache(ctx, ".openid_v2");
		}
		// Cleared before decoding so that every early return below yields an empty list rather
		// than stale entries.
		accountList.clear();
		String json = null;
		try
		{
			// A missing or unreadable file gives a null result, which makes decodeBase64 throw;
			// the catch then deletes the file and json stays null, so an empty list is returned.
			json = decodeBase64(result);
		} catch (Exception e)
		{
			if (isSdcard)
			{
				cleanFileFromSDCard(ctx, ".openid_v2");
			} else
			{
				cleanFileFromCache(ctx, ".openid_v2");
			}
			Logger.e("Base64.decode(encodeString); e = "
					+ e.getLocalizedMessage());
		}
		Logger.d("json length " + (json == null ? 0 : json.length()));
		if (TextUtils.isEmpty(json))
			return accountList;
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull(accountListKey))
			{
				JSONArray jsonArray = jsonObj.getJSONArray(accountListKey);
				if (jsonArray == null || jsonArray.length() == 0)
				{
					Logger.d("账号为空");
					return accountList;
				}
				Logger.d("账号数量 " + jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject account = jsonArray.getJSONObject(i);
					if (account == null)
						continue;
					AccountBean accountBean = new AccountBean();
					accountBean.parseJson(account);
					// One corrupted entry discards every account, including those already parsed,
					// and deletes the file.
					if (accountBean.corrupted)// 异常导致发生变化则清空
					{
						Logger.d("异常导致发生变化则清空");
						accountList.clear();
						if (DeviceUtil.isSdCardMode())
						{
							cleanFileFromSDCard(ctx, ".openid_v2");
						} else
						{
							cleanFileFromCache(ctx, ".openid_v2");
						}
						return accountList;
					}
					accountList.add(accountBean);
				}
			} else
			{
				Logger.d("账号为空");
				return accountList;
			}
		} catch (Exception e)
		{
			Logger.e("json account cache error" + e.toString());
			if (isSdcard)
			{
				cleanFileFromSDCard(ctx, ".openid_v2");
			} else
			{
				cleanFileFromCache(ctx, ".openid_v2");
			}
			accountList.clear();
			return accountList;
		}
		// The first stored entry becomes the current account; with no entries the previous
		// currentAccount is kept.
		if (!accountList.isEmpty())
		{
			currentAccount = (AccountBean) accountList.get(0);
		}
		return accountList;
	}

	// Decodes the cached account data; characters outside the alphabet count as zero
	private static String decodeBase64(String encoded)
	{
		// Four characters encode three bytes, so a length of 8 gives 2 groups and a 6-byte buffer
		// before padding is cut off.
		if (encoded.length() % 4 != 0)
		{
			throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
		}
		int groups = encoded.length() / 4;
		int padding = encoded.endsWith("== ") ? 2 : encoded.endsWith("= ") ? 1 : 0;
		byte[] decoded = new byte[3 * groups];
		byte[] quad = new byte[4];
		for (int i = 0; i < groups; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// indexOf returns -1 for a character outside the alphabet, and Math.max turns it
				// into 0, so stray characters decode as zero bits instead of failing.
				quad[j] = (byte) Math.max(0,
						"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
								.indexOf(encoded.charAt(4 * i + j)));
			}
			int offset = i * 3;
			// The four 6-bit values are repacked into three bytes; for the values 16, 20, 9, 3 the
			// bytes are 16<<2|20>>>4 = 65, (20&15)<<4|9>>>2 = 66 and (9&3)<<6|3 = 67.
			decoded[offset] = (byte) (quad[0] << 2 | quad[1] >>> 4);
			decoded[offset + 1] = (byte) ((quad[1] & 0xf) << 4 | quad[2] >>> 2);
			decoded[offset + 2] = (byte) ((quad[2] & 3) << 6 | quad[3]);
		}
		// Builds the string with the platform default charset after dropping the padding bytes
		// counted above.
		return new String(decoded, 0, decoded.length - padding);
	}

	/**
	 * Only the first account whose login name matches gets the current time in milliseconds, and
	 * the file is written only when such an account is found.
	 */
	public void updateAccounTime(Context context, String loginName){
		accountList = getAcccountList(context);
		for(AccountBean bean : (ArrayList<AccountBean>) accountList){
			if(bean.getLoginName().equals(loginName)){
				Logger.d("updateAccounTime");
				bean.setLoginTime(new Date().getTime() + "");
				saveAccountList(context);
				break;
			}
		}
	}

	/**
	 * Also drops the singleton, so any reference still held to this helper keeps working but is no
	 * longer the shared instance.
	 */
	public synchronized void destroy()
	{
		accountList.clear();
		instance = null;
		currentAccount = null;
	}

	/**
	 * Keeps a single account slot: an existing first entry is overwritten in place, otherwise the
	 * list is reset to hold only the new bean, which then becomes the current account and is
	 * saved.
	 */
	public void addOrUpdateAccount(Context context, User_Schema userSchema )
	{
		accountList = getAcccountList(context);
		
		AccountBean bean = null;
		if(accountList.size() > 0 && accountList.get(0) != null) {
			bean = (AccountBean)accountList.get(0);
			
			if(!TextUtils.isEmpty(userSchema.voucher)) {
				bean.setVoucher(userSchema.voucher);
			} else {
				// When the server sends no voucher, the stored voucher survives only for the same
				// login name; for example, stored name "a" with incoming name "b" clears it.
				if(!bean.getLoginName().equals(userSchema.loginName))
					bean.clearVoucher();
			}
			bean.setLoginName(userSchema.loginName);
			bean.setLoginTime(new Date().getTime() +"");
			bean.setLoginToken(userSchema.token);
			bean.settExpire(userSchema.tExpire);
			bean.setUserID(userSchema.userID);
			bean.setVoExpire(userSchema.voExpire);
			currentAccount = bean;
		} else {
			bean = new AccountBean();
			bean.setLoginName(userSchema.loginName);
			bean.setLoginTime(new Date().getTime() + "");
			bean.setLoginToken(userSchema.token);
			bean.settExpire(userSchema.tExpire);
			bean.setUserID(userSchema.userID);
			bean.setVoExpire(userSchema.voExpire);
			bean.setVoucher(userSchema.voucher);
			accountList.clear();// 允许只有一个
			accountList.add(bean);
			currentAccount = bean;
		}

		saveAccountList(context);
	}

	/**
	 * Any failure, such as pos outside 0..size-1, is swallowed and yields null with nothing saved.
	 */
	public AccountBean deleteAccount(Context ctx, int pos)
	{
		AccountBean accountBean = null;
		try
		{
			accountList = getAcccountList(ctx);
			accountBean = (AccountBean) accountList.remove(pos);
			saveAccountList(ctx);
		} catch (Exception e)
		{
		}
		return accountBean;
	}

	/**
	 * Returns the login name of the first account whose voucher equals the given one, or null when
	 * nothing matches or no accounts are stored.
	 */
	public String getUserNameByTokenId(Context context, String voucher)
	{
		accountList = getAcccountList(context);
		if (accountList == null || accountList.isEmpty())
		{
			return null;
		}
		AccountBean accountExist = null;
		for (AccountBean account : (ArrayList<AccountBean>) accountList)
		{
			if (TextUtils.isEmpty(account.getVoucher()))
				continue;

			if (account.getVoucher().equals(voucher))
			{
				accountExist = account;
				break;
			}
		}
		if (accountExist == null)
		{
			return null;
		}
		return accountExist.getLoginName();
	}

	/**
	 * Reverse lookup of the method above: the first account with the given login name supplies its
	 * voucher, which may itself be empty.
	 */
	public String getUserDcByUserName(Context context, String username)
	{
		accountList = getAcccountList(context);
		if (accountList == null || accountList.isEmpty())
		{
			return null;
		}
		AccountBean accountBean = null;
		for (AccountBean account : (ArrayList<AccountBean>) accountList)
		{
			if (TextUtils.isEmpty(account.getLoginName()))
				continue;
			if (account.getLoginName().equals(username))
			{
				accountBean = account;
				break;
			}
		}

		if (accountBean == null)
		{
			return null;
		}
		return accountBean.getVoucher();
	}

	/**
	 * Clears the voucher of every stored account but keeps the accounts themselves, then saves
	 * once.
	 */
	public void removeUserDcAll(Context context)
	{
		accountList = getAcccountList(context);
		if (accountList == null || accountList.size() <= 0)
		{
			return;
		}
		for (AccountBean accountBean : (ArrayList<AccountBean>) accountList)
		{
			accountBean.clearVoucher();
		}
		saveAccountList(context);
	}
	/**
	 * Only the first matching voucher is cleared, and the file is rewritten only when a match was
	 * found.
	 */
	public void removeUserDc(Context context, String voucher)
	{
		accountList = getAcccountList(context);
		if (accountList == null || accountList.isEmpty())
		{
			return;
		}
		
		boolean isExist = false;
		for (AccountBean accountBean : (ArrayList<AccountBean>) accountList)
		{
			if (TextUtils.isEmpty(accountBean.getVoucher()))
				continue;
			
			if(accountBean.getVoucher().equals(voucher)){
				accountBean.clearVoucher();
				isExist = true;
				break;
			}
		}

		if (isExist)
		{
			saveAccountList(context);
		}
	}
	public void removeUserDcByName(Context context, String username)
	{
		accountList = getAcccountList(context);
		if (accountList == null || accountList.isEmpty())
		{
			return;
		}
		
		boolean isExist = false;
		for (AccountBean accountBean : (ArrayList<AccountBean>) accountList)
		{
			// An empty username matches nothing, so the method then leaves the file untouched.
			if (!TextUtils.isEmpty(username) && accountBean.getLoginName().equals(username)){
				accountBean.clearVoucher();
				isExist = true;
				break;
			}
		}

		if (isExist)
		{
			saveAccountList(context);
		}
	}

	/**
	 * Copies every account except those with the given name into a new list, so all matching
	 * entries are removed, not just the first.
	 */
	public void removeAccountBeanByUserName(Context context, String username)
	{
		ArrayList cachedList = getAcccountList(context);
		if (cachedList == null || cachedList.isEmpty())
		{
			return;
		}
		
		ArrayList accountListTemp = new ArrayList(cachedList.size());
		for (AccountBean accountBean : (ArrayList<AccountBean>) cachedList)
		{
			if (!TextUtils.isEmpty(username) && accountBean.getLoginName().equals(username))
				continue;
			accountListTemp.add(accountBean);
		}
		
		accountList = accountListTemp;
		saveAccountList(context);
		// cachedList is the object the field held before, so clearing it empties any list a caller
		// got earlier from getAcccountList.
		if(cachedList != null && !cachedList.isEmpty()) {
			cachedList.clear();
		}
	}

	/**
	 * A null list returns without writing, and every I/O failure is only logged, so callers cannot
	 * tell whether the save reached disk.
	 */
	private void saveAccountList(Context ctx)
	{
		try
		{
			boolean isSdcard = DeviceUtil.isSdCardMode();
			JSONObject accListJsonObj = new JSONObject();
			if (accountList != null)
			{
				JSONArray jsonArray = new JSONArray();
				for (AccountBean accountBean : (ArrayList<AccountBean>) accountList)
				{
					JSONObject account = accountBean.toJson();
					jsonArray.put(account);
				}
				accListJsonObj.put(accountListKey, jsonArray);
			} else
			{
				return;
			}
			// The whole list is written as one object whose single key holds the array that
			// getAcccountList parses.
			String content = EncryptUtil.encode(accListJsonObj.toString());
			String fileName = ".openid_v2";
			if (isSdcard)
			{
				// In SD card mode nothing is written unless external storage reports
				// MEDIA_MOUNTED, even though the target directory lies under getFilesDir.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					try
					{
						File filesDir = ctx.getFilesDir(); // 凭据只存应用私有目录，其他应用不可读
						File dir = new File(filesDir.getAbsolutePath()
								+ File.separator + ".fentenix");
						File file = new File(filesDir.getAbsolutePath()
								+ File.separator + ".fentenix" + File.separator
								+ fileName);
						if (!dir.exists())
						{
							dir.mkdir();
							file.createNewFile();
						} else
						{
							if (!file.exists())
							{
								file.createNewFile();
							}
						}
						FileOutputStream fout = new FileOutputStream(file);
						try
						{
							fout.write(content.getBytes());
						} finally
						{
							fout.close();
						}
					} catch (Exception e)
					{
						Logger.e(e.getLocalizedMessage());
					}
				}
			} else
			{
				try
				{
					FileOutputStream outStream = ctx.openFileOutput(fileName,
							Context.MODE_PRIVATE);
					try
					{
						outStream.write(content.getBytes());
					} finally
					{
						outStream.close();
					}
				} catch (Exception e)
				{
					Logger.e(e.getLocalizedMessage());
				}
			}
		} catch (Exception e)
		{
			Logger.e(e.getLocalizedMessage());
		}
	}
	/**
	 * Deletes the file in the ".fentenix" folder used by the SD card path, and only when external
	 * storage is mounted, matching the condition under which it was written.
	 */
	public void cleanFileFromSDCard(Context ctx, String fileName)
	{
		try
		{
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				File filesDir = ctx.getFilesDir();
				File file = new File(filesDir.getAbsolutePath() + File.separator
						+ ".fentenix" + File.separator + fileName);
				if (file.exists()) // 存在才删除
				{
					file.delete();
				}
			}
		} catch (Exception e)
		{
			Logger.e(e.getLocalizedMessage());
		}
	}
	/**
	 * getFileStreamPath points at the same file that openFileOutput writes in the non-SD path.
	 */
	public void cleanFileFromCache(Context context, String fileName)
	{
		try
		{
			File file = context.getFileStreamPath(fileName);
			if (file != null && file.exists())
			{
				file.delete();
			}
		} catch (Exception e)
		{
			Logger.e(e.getLocalizedMessage());
		}
	}

	private static String readFileFromCache(Context ctx, String fileName)
	{
		try
		{
			FileInputStream inputStream = ctx.openFileInput(fileName);
			if (inputStream == null)
			{
				return null;
			}
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try
			{
				// available() sizes the buffer when it reports data; a zero result falls back to
				// 1024 bytes, and the loop still reads until end of stream either way.
				byte[] buffer = new byte[inputStream.available() == 0 ? 1024
						: inputStream.available()];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, len);
				}
			} finally
			{
				inputStream.close();
			}
			outputStream.close();
			return outputStream.toString();
		} catch (Exception e)
		{
			Logger.e(e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Returns null when storage is not mounted, the file is absent or reading fails, and an empty
	 * string when the file exists but holds only blank lines.
	 */
	private static String readFileFromSDCard(Context ctx, String fileName)
	{
		String mediastate = Environment.getExternalStorageState();
		String ret = "";
		if (mediastate.equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				File file = null;
				FileInputStream fin = null;
				File filesDir = ctx.getFilesDir();
				file = new File(filesDir.getAbsolutePath() + File.separator
						+ ".fentenix" + File.separator + fileName);
				if (!file.exists())
				{
					return null;
				}
				fin = new FileInputStream(file);
				try
				{
					InputStreamReader reader = new InputStreamReader(fin);
					BufferedReader bufferedReader = new BufferedReader(reader);
					String line;
					while ((line = bufferedReader.readLine()) != null)
					{
						// Non-blank lines are joined without separators, so line breaks in the
						// stored text are removed before decoding.
						if (line.trim().length() > 0)
							ret += line;
					}
				} finally
				{
					fin.close();
				}
				return ret;
			} catch (Exception e)
			{
				Logger.e(e.getLocalizedMessage());
			}
		}
		return null;
	}

	/**
	 * @return the currentAccount
	 */
	public AccountBean getCurAccount()
	{
		return currentAccount;
	}

	/**
	 * Item 0 gives the login name, 1 the voucher, 2 the login token and 3 the login time; any
	 * other item or a missing current account gives an empty string.
	 */
	public String getAccountInfo(int item)
	{
		String info = "";
		if (currentAccount != null)
		{
			switch (item)
			{
			case 0:
				info = currentAccount.getLoginName();
				break;
			case 1:
				info = currentAccount.getVoucher();
				break;
			case 2:
				info = currentAccount.getLoginToken();
				break;
			case 3:
				info = currentAccount.getLoginTime();
				break;
			}
		}
		return info;
	}

	/**
	 * Sorts accounts newest first by login time; a time that does not parse as a long counts as 0
	 * and sorts last.
	 */
	static class ComparatorLoginTime implements Serializable, Comparator
	{
		public int compare(AccountBean accountBean, AccountBean accountBean1)
		{
			// >0 逆序
			long loginTime1 = 0;
			try
			{
				loginTime1 = Long.parseLong(accountBean.getLoginTime());
			} catch (Exception e)
			{
			}
			long loginTime2 = 0;
			try
			{
				loginTime2 = Long.parseLong(accountBean1.getLoginTime());
			} catch (Exception e)
			{
			}
			// Returns 1 when the first account logged in earlier, so for times 100 and 200 the
			// account at 200 is placed first.
			if (loginTime1 < loginTime2)
				return 1;
			else if (loginTime1 == loginTime2)
				return 0;
			else
				return -1;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return compare((AccountBean) o1, (AccountBean) o2);
		}
	}
}
