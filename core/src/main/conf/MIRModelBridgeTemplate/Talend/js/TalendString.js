// Loaded by the Talend import (ContextProcessor) before each job's context class, whose String
// parameters are written "this.NAME = new TalendString(VALUE)". A TalendString reads as its text in
// an expression ("+", comparisons); evaluated alone it is an object whose one property is the text.
// The Java String methods a Talend expression calls on a parameter are answered on the text.
function TalendString(value) {
	this.value = String(value);
}
TalendString.prototype.toString = function() { return this.value; };
TalendString.prototype.valueOf = function() { return this.value; };
Object.getOwnPropertyNames(String.prototype).forEach(function(name) {
	if (typeof String.prototype[name] == "function" && !TalendString.prototype.hasOwnProperty(name))
		TalendString.prototype[name] = function() { return String.prototype[name].apply(this.value, arguments); };
});
TalendString.prototype.length = function() { return this.value.length; };
TalendString.prototype.isEmpty = function() { return this.value.length == 0; };
TalendString.prototype.equals = function(other) { return other != null && this.value == String(other); };
TalendString.prototype.equalsIgnoreCase = function(other) { return other != null && this.value.toLowerCase() == String(other).toLowerCase(); };
TalendString.prototype.contains = function(text) { return this.value.indexOf(String(text)) >= 0; };
