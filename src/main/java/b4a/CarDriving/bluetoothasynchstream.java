/*
 * Manages one Bluetooth serial link and turns its incoming bytes into text lines for a caller
 * module. `_initialize` must run first: it sets up the runtime context, the adapter, the serial
 * object and the receive buffer, and it keeps the status label, progress bar, callback module and
 * event prefix. `_searchdevice` starts discovery, and the Admin events record the matching
 * device's name and address. When discovery finishes, the class either shows a dialog or connects,
 * and `_serial_connected` wraps the socket in AsyncStreams. The stream handlers then forward
 * `<event>_NewText`, `<event>_Connected` and `<event>_Terminated` to the callback module through
 * `CallSubDelayed`.
 */
package b4a.CarDriving;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import java.lang.reflect.Method;
import java.util.HashMap;

public class bluetoothasynchstream extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance; it is filled from this class's methods only once, when the first
     * instance initializes, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * A new BA is made only when this instance has none. `_class_globals` then runs on every call
     * and resets all fields, so `_initialize` has to assign its arguments after this call.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "b4a.CarDriving.bluetoothasynchstream");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", b4a.CarDriving.bluetoothasynchstream.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public Serial.BluetoothAdmin _admin = null;
public AsyncStreams _streams = null;
public Serial _serial = null;
public Phone _phone = null;
public Object _callbackmodule = null;
public String _eventname = "";
public LabelWrapper _lblstatus = null;
public ProgressBarWrapper _progressbar1 = null;
public String _targetname = "";
public String _foundname = "";
public boolean _bluetoothon = false;
public boolean _busy = false;
public boolean _ready = false;
public String _deviceaddress = "";
public String _charsetname = "";
public StringBuilderWrapper _buffer = null;
public String _lastname = "";
public b4a.CarDriving.main _main = null;
public b4a.CarDriving.starter _starter = null;
/**
 * The match is a substring test, so a target "CAR" also matches "CAR-2". On SDK 24 or lower the
 * first match stops discovery. On newer SDKs discovery keeps running, and each later match
 * overwrites `_foundname` and `_deviceaddress`.
 */
public String  _admin_devicefound(String _name,String _address) throws Exception{
__c.LogImpl("41900545",_name+":"+_address,0);
if (_name.contains(_targetname)) { 
__c.LogImpl("41900547",_targetname+" found",0);
_foundname = _name;
_deviceaddress = _address;
if (_phone.getSdkVersion()<=24) { 
_admin.CancelDiscovery();
_lblstatus.setText(BA.ObjectToCharSequence(_targetname+" found"));
 }else {
_lblstatus.setText(BA.ObjectToCharSequence(_targetname+" found, please wait."));
 };
 };
return "";
}
public void  _admin_discoveryfinished() throws Exception{
// This runs as a resumable state machine so it can pause on the dialog and continue in state 7
// with the button result.
ResumableSub_Admin_DiscoveryFinished rsub = new ResumableSub_Admin_DiscoveryFinished(this);
rsub.resume(ba, null);
}
public static class ResumableSub_Admin_DiscoveryFinished extends BA.ResumableSub {
public ResumableSub_Admin_DiscoveryFinished(b4a.CarDriving.bluetoothasynchstream parent) {
this.parent = parent;
}
b4a.CarDriving.bluetoothasynchstream parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// An empty `_foundname` means no device matched. `_searchdevice` does not clear it, so after one
// success a later search connects to the stored address even if nothing matches.
if ((parent._foundname).equals("")) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Module "+parent._targetname+" not detected"));
parent._progressbar1.setVisible(parent.__c.False);
CanvasWrapper.BitmapWrapper _icon = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null);
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("The HC-05 Bluetooth Module does not seem to be powered, turn on the vehicle, the module's red mini-LED should flash quickly then press the Connect button again"),BA.ObjectToCharSequence("check the module power supply"),"OK","","",_icon,ba,true);
// resumes in state 7 once the message box is closed
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 7;
return;
case 7:
this.state = 6;
_result = (int) result[0];
break;

case 5:
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Connect to "+parent._targetname));
// The outcome arrives asynchronously in `_serial_connected`.
parent._serial.Connect(ba,parent._deviceaddress);
break;

case 6:
this.state = -1;
break;
}
}
}
}
public String  _admin_statechanged(int _state,int _oldstate) throws Exception{
__c.LogImpl("42031617","Status change: "+BA.NumberToString(_state),0);
_lblstatus.setText(BA.ObjectToCharSequence("Actual status: "+BA.NumberToString(_state)));
// This stays true only while the new state equals STATE_ON. `_initialize` also sets it when the
// adapter was already enabled.
_bluetoothon = _state==_admin.STATE_ON;
return "";
}
public String  _ast_newtext(String _text) throws Exception{
__c.CallSubDelayed2(ba,_callbackmodule,_eventname+"_NewText",(Object)(_text));
__c.LogImpl("42293762",_text,0);
return "";
}
public String  _astreams_error() throws Exception{
__c.LogImpl("42621441","error: "+BA.ObjectToString(__c.LastException(ba)),0);
// The stream is closed before the callback is queued, so the caller sees Terminated on a closed
// stream.
_streams.Close();
__c.CallSubDelayed(ba,_callbackmodule,_eventname+"_Terminated");
return "";
}
/**
 * Here is an example. The buffer holds "ab" and the data is "c\r\nde". Scanning starts at index 2,
 * and the CR at index 3 emits "abc". The LF at index 4 is skipped with it and `_i` becomes 5.
 * Removing 5 characters leaves "de" pending. `_i` restarts at 0 on each call because the buffer
 * only ever keeps an unfinished line.
 */
public String  _astreams_newdata(byte[] _data) throws Exception{
String _newpaq = "";
int _i = 0;
int _j = 0;
char _c1 = '\0';
_newpaq = "";
// only the newly received characters are scanned; _i marks the start of the pending line
_j = _buffer.getLength();
_buffer.Append(__c.BytesToString(_data,(int) (0),_data.length,_charsetname));
_newpaq = _buffer.ToString();
{
final int step13 = 1;
final int limit13 = (int) (_newpaq.length()-1);
for (; (step13 > 0 && _j <= limit13) || (step13 < 0 && _j >= limit13); _j = ((int)(0 + _j + step13)) ) {
_c1 = _newpaq.charAt(_j);
// An LF at buffer index 0 is dropped without emitting an empty line. This covers a CR that ended
// the previous chunk, which emptied the buffer, followed by its LF at the start of this one.
if (_j==0 && _c1==__c.Chr((int) (10))) {
_i = (int) (1);
 }else if(_c1==__c.Chr((int) (10))) { 
__c.CallSubDelayed2(ba,_callbackmodule,_eventname+"_NewText",(Object)(_newpaq.substring(_i,_j)));
_i = (int) (_j+1);
 }else if(_c1==__c.Chr((int) (13))) { 
__c.CallSubDelayed2(ba,_callbackmodule,_eventname+"_NewText",(Object)(_newpaq.substring(_i,_j)));
// a CR directly followed by LF ends a single line
if (_j<_newpaq.length()-1 && _newpaq.charAt((int) (_j+1))==__c.Chr((int) (10))) {
_j = (int) (_j+1);
 };
_i = (int) (_j+1);
 };
 }
};
// If no terminator was found, everything received stays buffered for the next chunk.
if (_i>0) { 
_buffer.Remove((int) (0),_i);};
return "";
}
public String  _astreams_terminated() throws Exception{
__c.CallSubDelayed(ba,_callbackmodule,_eventname+"_Terminated");
return "";
}
public String  _class_globals() throws Exception{
_admin = new Serial.BluetoothAdmin();
_streams = new AsyncStreams();
_serial = new Serial();
_phone = new Phone();
_callbackmodule = new Object();
_eventname = "";
_lblstatus = new LabelWrapper();
_progressbar1 = new ProgressBarWrapper();
_targetname = "";
_foundname = "";
_bluetoothon = false;
_busy = false;
_ready = false;
_foundname = "";
_deviceaddress = "";
// The same charset decodes received bytes and encodes `_writestring` and `_writetext`.
_charsetname = "UTF-8";
_buffer = new StringBuilderWrapper();
_lastname = "";
return "";
}
public String  _closestreams() throws Exception{
_streams.Close();
return "";
}
public String  _disconnect() throws Exception{
// The initialization checks let this run before any connection. `_closestreams` has no check.
if (_streams.IsInitialized()) { 
_streams.Close();
 };
if (_serial.IsInitialized()) { 
_serial.Disconnect();
 };
return "";
}
/**
 * The runtime context is initialized before the arguments are stored, because its globals reset
 * clears these fields.
 */
public String  _initialize(BA _ba,Object _callback,String _event,LabelWrapper _mylabel,ProgressBarWrapper _mypb) throws Exception{
innerInitialize(_ba);
_callbackmodule = _callback;
_eventname = _event;
_lblstatus = _mylabel;
_admin.Initialize(ba,"Admin");
_serial.Initialize("Serial");
_progressbar1 = _mypb;
_buffer.Initialize();
// A successful `Enable` only starts switching the adapter on, so `_bluetoothon` is left for
// `_admin_statechanged` to set.
if (_admin.IsEnabled()==__c.False) { 
if (_admin.Enable()==__c.False) { 
__c.ToastMessageShow(BA.ObjectToCharSequence("Bluetooth module not available"),__c.True);
 }else {
__c.ToastMessageShow(BA.ObjectToCharSequence("Bluetooth module available..."),__c.False);
 };
 }else {
_bluetoothon = __c.True;
 };
return "";
}
public void  _msgbox_result(int _result) throws Exception{
}
public String  _searchdevice(String _nametosearch) throws Exception{
boolean _ok = false;
_targetname = _nametosearch;
_ok = false;
_ok = _admin.StartDiscovery();
if (_ok==__c.False) { 
_lblstatus.setText(BA.ObjectToCharSequence("research process error"));
 }else {
_lblstatus.setText(BA.ObjectToCharSequence("device search in progress"));
// The bar stays visible until `_admin_discoveryfinished` reports no device or `_serial_connected`
// runs.
_progressbar1.setVisible(__c.True);
 };
return "";
}
public String  _serial_connected(boolean _success) throws Exception{
String _reponse = "";
_reponse = "";
if (_success==__c.True) { 
// Any earlier stream is closed first, so only one AsyncStreams reads this socket.
if (_streams.IsInitialized()==__c.True) { 
_streams.Close();
 };
_streams.Initialize(ba,_serial.getInputStream(),_serial.getOutputStream(),"Astreams");
_reponse = "HC05 Bluetooth Module Connected";
_progressbar1.setVisible(__c.False);
 }else {
__c.LogImpl("42097161",__c.LastException(ba).getMessage(),0);
_reponse = __c.LastException(ba).getMessage();
_progressbar1.setVisible(__c.False);
 };
_lblstatus.setText(BA.ObjectToCharSequence(_reponse));
// The caller is notified of both outcomes, with the success flag as argument.
__c.CallSubDelayed2(ba,_callbackmodule,_eventname+"_Connected",(Object)(_success));
return "";
}
public String  _writebytes(byte[] _buffer) throws Exception{
// This writes to `_streams`, which `_serial_connected` initializes only after a successful
// connection.
_streams.Write(_buffer);
return "";
}
public String  _writedata(byte[] _buffer) throws Exception{
_streams.Write(_buffer);
return "";
}
public String  _writestring(String _text) throws Exception{
_streams.Write(_text.getBytes(_charsetname));
return "";
}
public String  _writetext(String _text) throws Exception{
_streams.Write(_text.getBytes(_charsetname));
return "";
}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws
			Exception {
		// Every name gets SubNotFound, after the sender has been recorded.
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
