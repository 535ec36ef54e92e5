/*
 * Runs a payment for an offer held by OfferKeeper as a server task and follows that task to an
 * end, telling the user the result through dialogs. startPayment shows a shared wait dialog, posts
 * the request and reads the first task snapshot. DONE leads to showSuccess. NEW or IN_PROGRESS
 * starts StatusChecker polling once per DELAY. FAILED or CANCEL is mapped by getErrorType. An
 * agreement requirement goes through askForAgreement, which asks for an SMS and retries
 * startPayment. Every end path dismisses and clears mDBDialog.
 */
package com.belmenix.muzodajnia.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.ExtendedOffer;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;
import com.belmenix.muzodajnia.js2p.TaskSnapshot;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.util.Utils;

public class DBPaymentHelper
{
	private final static String TAG = "n7.DBPaymentHelper";
	/**
	 * Milliseconds between status polls and between agreement retries; dividing each timeout by it
	 * turns the timeout into an attempt count.
	 */
	private final static long DELAY = 1000;
	/**
	 * With DELAY this gives 60000 / 1000 = 60, so polling gives up once checkerCounter exceeds 60,
	 * which happens on the 62nd status check.
	 */
	private final static int TIMEOUT = 60 * 1000;
	/**
	 * 30000 / 1000 = 30: askForAgreement schedules at most 30 retries after the first dialog, and
	 * the next agreement request shows a timeout.
	 */
	private final static int AGREEMENT_TIMEOUT = 30 * 1000;
	/**
	 * Bound to the looper of the thread that constructs the helper; every delayed poll and retry
	 * runs on that thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Number of polls for the current task. startPayment resets it on a pending snapshot, so each
	 * new task starts a fresh timeout count.
	 */
	private int checkerCounter = 0;
	/**
	 * Wait dialog kept for the whole flow and reused across retries. Every path that ends the flow
	 * sets it to null, so the next payment opens a new one.
	 */
	private DialogInterface mDBDialog;
	/**
	 * Counts agreement requests. Nothing in this class resets it, so the agreement dialog appears
	 * only on the first request per helper instance.
	 */
	private int mNotAgreedCounter = 0;

	/**
	 * Failure categories, each with its own message in showError. AGREEMENT_NEEDED triggers the
	 * agreement flow instead of an error message.
	 */
	private enum ErrorType
	{
		TECHNICAL_ERROR, ADULT_ERROR, CHARGE_ERROR, ACCOUNT_ERROR, ACCOUNT_RECHARGE_ERROR, UNKNOWN_ERROR, AGREEMENT_NEEDED;
	}

	public void startPayment(final Activity activity, final int offerType)
	{
		// Retries call startPayment again, so an existing wait dialog is kept instead of stacking
		// a second one.
		if(mDBDialog == null)
			mDBDialog = Utils.showWaitDialog(activity, R.string.db_in_progress, true);
		Long streamingTypeId = 0L;
		Long tracksCount = 0L;
		// offerType is compared with OfferKeeper.OfferType ordinals; a value that matches none
		// leaves streaming type and track count at 0.
		if(offerType == OfferKeeper.OfferType.EXTENDED.ordinal())
		{
			ExtendedOffer offer = OfferKeeper.getInstance().getExtendedOffer();
			streamingTypeId = Long.valueOf(offer.streamingType);
			tracksCount = Long.valueOf(offer.mp3Count);
		}
		else if(offerType == OfferKeeper.OfferType.NORMAL.ordinal())
		{
			Offer offer = OfferKeeper.getInstance().getOffer();
			streamingTypeId = Long.valueOf(offer.streamingType);
			tracksCount = Long.valueOf(offer.mp3Count);
		}
		else if(offerType == OfferKeeper.OfferType.SINGLE.ordinal())
		{
			SinglePaymentOffer offer = OfferKeeper.getInstance().getSinglePayment();
			streamingTypeId = Long.valueOf(offer.streamingType);
			tracksCount = Long.valueOf(offer.mp3Count);
		}
		RemoteQueries.DBPaymentType type = (offerType == OfferKeeper.OfferType.SINGLE.ordinal() ? RemoteQueries.DBPaymentType.PACKAGE : RemoteQueries.DBPaymentType.OFFER);
		RemoteCaller.OnCallCompleted<TaskSnapshot> onCallCompleted = new RemoteCaller.OnCallCompleted<TaskSnapshot>()
		{
			@Override
			public void onCallSuccess(TaskSnapshot data)
			{
				if(data != null && data.status != null)
				{
					if(data.status == TaskSnapshot.Status.DONE)
					{
						showSuccess(activity, offerType);
					}
					else
					{
						if(data.taskId == null || data.taskId.equals(""))
						{
							showError(activity, new Exception((data.taskId == null ? "null taskId" : "null data status")), data);
						}
						else
						{
							if(data.status == TaskSnapshot.Status.FAILED || data.status == TaskSnapshot.Status.CANCEL)
							{
								// The failure code travels in the snapshot's comment, parsed as an
								// integer. For example, "103" starts the agreement flow and "208"
								// shows the account recharge message.
								ErrorType type = getErrorType(Integer.valueOf(data.comment));
								if(type == ErrorType.AGREEMENT_NEEDED)
									askForAgreement(activity, offerType);
								else
									showError(activity, type);
							}
							else if(data.status == TaskSnapshot.Status.NEW || data.status == TaskSnapshot.Status.IN_PROGRESS)
							{
								checkerCounter = 0;
								handler.postDelayed(new StatusChecker(data.taskId, activity, offerType), DELAY);
							}
							else
							{
								showError(activity, new Exception("checker unknown snapshot failure"), data);
							}
						}
					}
				}
				else
				{
					showError(activity, new Exception((data == null ? "null data" : "null data status")), data);
				}
			}

			private boolean isNotAgreement(Throwable e)
			{
				// Response code 403 to the payment request is treated as a missing agreement, not
				// as an error.
				return e instanceof MuzodajniaServerException && ((MuzodajniaServerException)e).getResponseCode() == 403;
			}

			@Override
			public void onCallFailed(Throwable e)
			{
				if(isNotAgreement(e))
					askForAgreement(activity, offerType);
				else
					showError(activity, e, null);
			}
		};
		RemoteCaller<TaskSnapshot> caller = new RemoteCaller<>(new RemoteQueries.PostDBPayment().withStreamingTypeId(streamingTypeId).withTracksCount(tracksCount).withType(type));
		caller.withOnCallCompleted(onCallCompleted);
		caller.query();
	}

	public void prepareAgreementSMS(Activity activity)
	{
		prepareSMS("8055", "ZGODA", activity);
	}

	private void askForAgreement(final Activity activity, final int offerType)
	{
		// The first request shows the dialog, whose OK button schedules the retry itself. Later
		// requests retry here every DELAY until the counter passes 30.
		if(mNotAgreedCounter == 0)
		{
			showAgreementDialog(activity, offerType);
			mNotAgreedCounter++;
		}
		else if(mNotAgreedCounter > AGREEMENT_TIMEOUT / DELAY)
		{
			showTimeout(activity, null);
		}
		else
		{
			mNotAgreedCounter++;
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					startPayment(activity, offerType);
				}
			}, DELAY);
		}
	}

	/**
	 * Maps a numeric code to an ErrorType, and any code not listed yields UNKNOWN_ERROR. showError
	 * also passes server response codes through this table, so 301 maps to TECHNICAL_ERROR and 500
	 * to UNKNOWN_ERROR.
	 */
	private ErrorType getErrorType(int code)
	{
		ErrorType result = ErrorType.UNKNOWN_ERROR;
		switch(code)
		{
			case -1:
			case -2:
			case -3:
			case 301:
				result = ErrorType.TECHNICAL_ERROR;
				break;
			case 104:
				result = ErrorType.ADULT_ERROR;
				break;
			case 209:
			case 210:
			case 211:
			case 213:
			case 214:
			case 202:
			case 203:
			case 204:
			case 205:
				result = ErrorType.CHARGE_ERROR;
				break;
			case 107:
				result = ErrorType.ACCOUNT_ERROR;
				break;
			case 208:
				result = ErrorType.ACCOUNT_RECHARGE_ERROR;
				break;
			case 103:
				result = ErrorType.AGREEMENT_NEEDED;
				break;
			case 105:
			case 106:
				result = ErrorType.TECHNICAL_ERROR;
				break;
		}
		return result;
	}

	/**
	 * A single status poll for a task. It queries the task state once and, while the task is still
	 * pending, schedules a new checker after DELAY, so each poll waits for the previous reply.
	 */
	private class StatusChecker implements Runnable
	{
		private String mTaskId;
		private Activity mActivity;
		private int mType;

		public StatusChecker(String taskId, Activity activity, int type)
		{
			super();
			this.mTaskId = taskId;
			this.mActivity = activity;
			this.mType = type;
		}

		@Override
		public void run()
		{
			RemoteCaller.OnCallCompleted<TaskSnapshot> onCallCompleted = new RemoteCaller.OnCallCompleted<TaskSnapshot>()
			{
				@Override
				public void onCallSuccess(TaskSnapshot data)
				{
					if(data != null && data.status != null)
					{
						if(data.status == TaskSnapshot.Status.DONE)
						{
							showSuccess(mActivity, mType);
						}
						else
						{
							if(data.taskId == null || data.taskId.equals(""))
							{
								showError(mActivity, new Exception((data.taskId == null ? "checker null taskId" : "checker null data status")), data);
							}
							else
							{
								if(data.status == TaskSnapshot.Status.FAILED || data.status == TaskSnapshot.Status.CANCEL)
								{
									ErrorType type = getErrorType(Integer.valueOf(data.comment));
									if(type == ErrorType.AGREEMENT_NEEDED)
										askForAgreement(mActivity, mType);
									else
										showError(mActivity, type);
								}
								else if(data.status == TaskSnapshot.Status.NEW || data.status == TaskSnapshot.Status.IN_PROGRESS)
								{
									// Uses the shared checkerCounter and checks it before
									// incrementing, so the timeout shows on the 62nd pending reply
									// seen by a checker.
									if(checkerCounter > (TIMEOUT / DELAY))
									{
										showTimeout(mActivity, data);
									}
									else
									{
										checkerCounter++;
										handler.postDelayed(new StatusChecker(data.taskId, mActivity, mType), DELAY);
									}
								}
								else
								{
									showError(mActivity, new Exception("checker unknown snapshot failure"), data);
								}
							}
						}
					}
					else
					{
						showError(mActivity, new Exception((data == null ? "checker null data" : "checker null data status")), data);
					}
				}

				@Override
				public void onCallFailed(Throwable e)
				{
					// Unlike the first request, a failed poll is never treated as a missing
					// agreement; every failure is shown as an error.
					showError(mActivity, e, null);
				}
			};
			RemoteCaller<TaskSnapshot> caller = new RemoteCaller<>(new RemoteQueries.GetDBTaskState().withTaskId(mTaskId));
			caller.withOnCallCompleted(onCallCompleted);
			caller.query();
		}
	}

	private void showAgreementDialog(final Activity activity, final int type)
	{
		AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setMessage(R.string.db_payment_agreement_needed).setPositiveButton(R.string.ok_continue, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// The retry is scheduled before the SMS app opens, so it runs one DELAY later,
				// possibly while the user is still sending. Further agreement replies are then
				// counted by askForAgreement.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						startPayment(activity, type);
					}
				}, DELAY);
				prepareAgreementSMS(activity);
				dialogInterface.dismiss();
			}
		}).setNegativeButton(R.string.back, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				// Declining ends the flow, so the wait dialog is cleared and the next startPayment
				// starts afresh.
				Utils.dismissDialog(mDBDialog);
				mDBDialog = null;
				Toast.makeText(MuzodajniaApp.getContext(), R.string.must_accept_agreements, Toast.LENGTH_SHORT).show();
			}
		}).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				Utils.dismissDialog(mDBDialog);
				mDBDialog = null;
			}
		});
		dialog.show();
	}

	private void showSuccess(final Activity activity, int type)
	{
		Utils.dismissDialog(mDBDialog);
		mDBDialog = null;
		try
		{
			// The single-payment offer gets its own success text. OK refreshes the profile and
			// closes the hosting activity.
			AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setTitle(R.string.db_payment_success_title).setMessage(type == OfferKeeper.OfferType.SINGLE.ordinal() ? R.string.db_payment_success_desc2 : R.string.db_payment_success_desc).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
					ProfileHolder.getInst().refresh();
					activity.finish();
				}
			}).create();
			dialog.show();
		}
		catch(WindowManager.BadTokenException e)
		{
			e.printStackTrace();
		}
	}

	private void showTimeout(final Activity activity, TaskSnapshot snapshot)
	{
		if(snapshot != null)
			MuzodajniaApp.sendNonFatalWithHistoryLogs(new Exception("Timeout occured while waiting to DB activation. TaskID: " + snapshot.taskId + ", transactionID: " + snapshot.transactionId + ", userId: " + snapshot.userId));
		else
			MuzodajniaApp.sendNonFatalWithHistoryLogs(new Exception("Timeout occured while waiting to DB activation."));
		Utils.dismissDialog(mDBDialog);
		mDBDialog = null;
		try
		{
			AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setTitle(R.string.db_payment_timeout_title).setMessage(R.string.db_payment_timeout_desc).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
					ProfileHolder.getInst().refresh();
					activity.finish();
				}
			}).create();
			dialog.show();
		}
		catch(WindowManager.BadTokenException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Logs and reports the failure, then shows a message. Server exceptions are classified by
	 * their response code through getErrorType; any other throwable shows the unknown-error text.
	 */
	private void showError(Activity activity, Throwable error, TaskSnapshot snapshot)
	{
		Log.e(TAG, "error: " + error.getMessage());
		// When a snapshot is given, a new exception describing its fields is reported instead of
		// the given error.
		if(snapshot != null)
			MuzodajniaApp.sendNonFatalWithHistoryLogs(new Exception("Got incorrect data from server. TaskId: " + snapshot.taskId + ", transactionID: " + snapshot.transactionId + ", status: " + snapshot.status + ", comment: " + snapshot.comment + ", params: " + snapshot.customParameters + ", userId: " + snapshot.userId));
		else
			MuzodajniaApp.sendNonFatalWithHistoryLogs(error);
		if(error instanceof MuzodajniaServerException)
			showError(activity, getErrorType(((MuzodajniaServerException)error).getResponseCode()));
		else
			showError(activity, ErrorType.UNKNOWN_ERROR);
	}

	private void showError(Activity activity, ErrorType type)
	{
		// An error ends the flow, so the wait dialog is cleared first. Unlike success and timeout,
		// OK here only closes the message and leaves the activity open.
		Utils.dismissDialog(mDBDialog);
		mDBDialog = null;
		String message = "";
		switch(type)
		{
			case TECHNICAL_ERROR:
				message = MuzodajniaApp.getContext().getString(R.string.db_payment_error_technical);
				break;
			case ADULT_ERROR:
				message = MuzodajniaApp.getContext().getString(R.string.db_payment_error_adult);
				break;
			case CHARGE_ERROR:
				message = MuzodajniaApp.getContext().getString(R.string.db_payment_error_charge);
				break;
			case ACCOUNT_ERROR:
				message = MuzodajniaApp.getContext().getString(R.string.db_payment_error_account);
				break;
			case ACCOUNT_RECHARGE_ERROR:
				message = MuzodajniaApp.getContext().getString(R.string.db_payment_error_account_recharge);
				break;
			case UNKNOWN_ERROR:
			// AGREEMENT_NEEDED has no case of its own and lands here.
			default:
				message = MuzodajniaApp.getContext().getString(R.string.db_payment_error_unknown);
				break;
		}
		try
		{
			AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setTitle(R.string.db_payment_error_title).setMessage(message).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					dialogInterface.dismiss();
				}
			}).create();
			dialog.show();
		}
		catch(WindowManager.BadTokenException e)
		{
			e.printStackTrace();
		}
	}

	private void prepareSMS(String number, String message, final Activity activity)
	{
		// An ACTION_VIEW on an sms: URI with the sms_body extra opens a messaging app with the
		// number and text filled in; the user still has to send it.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setData(Uri.parse("sms:"+number));
		sendIntent.putExtra("sms_body", message);
		activity.startActivity(sendIntent);
	}
}
