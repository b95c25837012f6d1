/*
 * Implements a two-argument suspend lambda by hand as a state machine. invoke builds a fresh copy
 * through create and starts invokeSuspend, which first passes the captured values and inputs to
 * SubmitRequestCoroutine and waits for it, then picks up the request's Result when resumed. The
 * label field records which of the two passes comes next.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.quadaro.installerrtm.AuthActivity
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the request on a background dispatcher, then restores the button and reports the outcome in a toast.
internal class SubmitFormCoroutine(val submitButton: Button,
                                   val firstValue: String,
                                   val secondValue: String,
                                   val thirdValue: String,
                                   val fourthValue: String,
                                   val firstInput: EditText,
                                   val secondInput: EditText,
                                   val thirdInput: EditText,
                                   val dialog: Dialog,
                                   val activity: AuthActivity,
                                   completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {

   // State of the coroutine: 0 before the request, 1 after it resumed.
   var label: Int = 0

   /**
    * Each call works on a new instance from create, so label starts at 0 and separate calls share
    * no coroutine state.
    */
   override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
      return (create(scope, completion) as SubmitFormCoroutine).invokeSuspend(Result.success(Unit))
   }

   override fun invokeSuspend(result: Result<Any?>): Any? {
      val requestResult: Any?
      when (this.label) {
         0 -> {
            // A failure passed in at start is rethrown here, before any request is built.
            result.getOrThrow()
            val request = SubmitRequestCoroutine(
               firstValue,
               secondValue,
               thirdValue,
               fourthValue,
               firstInput,
               secondInput,
               thirdInput, null
            )
            // Set before starting the child so that, if the child suspends, the later resume lands
            // in branch 1.
            this.label = 1
            // The child gets this object as its continuation, so a suspended request later
            // delivers its value back through invokeSuspend.
            requestResult = (suspend { withContext(Dispatchers.IO, request as suspend CoroutineScope.() -> Any?) })
               .startCoroutineUninterceptedOrReturn(this)
            if (requestResult === COROUTINE_SUSPENDED) {
               return COROUTINE_SUSPENDED
            }
         }

         1 -> {
            // Unwraps the value delivered on resume, rethrowing if the child ended with an
            // exception.
            requestResult = result.getOrThrow()
         }

         else -> {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
         }
      }
      // The request returns a Result, so both success and failure arrive here as ordinary values.
      val outcome = requestResult as Result<Any?>
      submitButton.setEnabled(true)
      submitButton.setText("Enviar")
      val error = outcome.exceptionOrNull()
      if (error == null) {
         val response = outcome.getOrNull() as SubmitResponse
         // The dialog is dismissed only on success; on failure it stays open with its inputs.
         dialog.dismiss()
         val message = response.message
         // A null message from the response falls back to a fixed text.
         Toast.makeText(activity, message ?: "Solicitação enviada para análise.", Toast.LENGTH_LONG).show()
      } else {
         val message = error.message
         Toast.makeText(activity, message ?: "Não foi possível enviar a solicitação.", Toast.LENGTH_LONG).show()
      }
      // Returning Unit instead of COROUTINE_SUSPENDED tells the caller the coroutine has finished.
      return Unit
   }

   override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
      return SubmitFormCoroutine(submitButton, firstValue, secondValue, thirdValue, fourthValue, firstInput, secondInput, thirdInput, dialog, activity, completion as Continuation<Any?>)
   }
}
