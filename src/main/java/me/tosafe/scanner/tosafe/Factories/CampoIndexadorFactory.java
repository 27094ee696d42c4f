/*
 * Builds the input widgets for a form's indexing fields, one per ResponseConsultarCampos, choosing
 * a spinner or a masked EditText from the field's codTipoCampo. Every builder copies what the user
 * enters into the field's conteudoDigitado and refills the widget from it when it is built again,
 * so that model object carries the value between views. Numerator fields get a disabled EditText
 * plus two overlaid image buttons: one clears the field, and the other runs NumeradorServices with
 * the caller's request and writes back the number it returns. The Activity passed in must be a
 * MainActivity, because the increment action casts it to show the loading dialog.
 */
package me.tosafe.scanner.tosafe.Factories;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import components.Mask;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.NumeradorServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestProximoNumerador;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

public class CampoIndexadorFactory {
    /**
     * Context for every view this factory creates; the increment action also casts it to
     * MainActivity.
     */
    Activity activity;
    public CampoIndexadorFactory(Activity activity) {
        this.activity = activity;
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Wraps the numerator EditText in a full-width TextInputLayout whose hint is the label, with "
     * *" appended when indObrigatorio is set, so a label "Lote" becomes "Lote *". The request is
     * held by the increment button and reused on each click.
     */
    public TextInputLayout makeNumeradorTextInput(ResponseConsultarCampos campo, RequestProximoNumerador request) {
        TextInputLayout numeradorInput = new TextInputLayout(getActivity());
        numeradorInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (campo.indObrigatorio) {
            numeradorInput.setHint(campo.dscLabelCampo + " *");
        } else {
            numeradorInput.setHint(campo.dscLabelCampo);
        }



        EditText txt = this.makeEditTextInput(campo);
        this.configNumerador(txt);
        // The clear and increment buttons are added to the layout here, before the EditText itself
        // is added at the end.
        this.configBotoesNumerador(numeradorInput, txt, request);

        // Mirrors each edit into campo.conteudoDigitado, including edits made by the buttons and
        // by the restore below, so the model holds the field's current text.
        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                campo.conteudoDigitado = txt.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Refills the field from a value an earlier view left on the model; a null or empty value
        // leaves it blank. Because the watcher is already attached, setText writes the same value
        // back to the model.
        if (campo != null) {
            if (campo.conteudoDigitado != null && !campo.conteudoDigitado.isEmpty()) {
                txt.setText(campo.conteudoDigitado);
            }
        }

        numeradorInput.addView(txt);

        return numeradorInput;

    }

    /**
     * Builds the widget for a non-numerator field, and codTipoCampo must be non-null. "L" gives a
     * spinner of list items, while "D", "V", "I", "M" and "S" give an EditText with date,
     * number-mask, integer, memo or string setup. Any other code gives a plain EditText. Matching
     * ignores case, so "d" works like "D".
     */
    public TextInputLayout makeTextInput(ResponseConsultarCampos campo) {

        TextInputLayout textInput = new TextInputLayout(getActivity());
        textInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (campo.indObrigatorio) {
            textInput.setHint(campo.dscLabelCampo + " *");
        } else {
            textInput.setHint(campo.dscLabelCampo);
        }

        if (campo.codTipoCampo.equalsIgnoreCase("L")) {

            textInput.addView(this.makeSpinner(campo));



        } else {

            final EditText txt = this.makeEditTextInput(campo);
            if (campo.codTipoCampo.equalsIgnoreCase("D")) {
               configDateInput(txt);
            }
            if (campo.codTipoCampo.equalsIgnoreCase("V")) {
                configValor(txt);
            }
            if (campo.codTipoCampo.equalsIgnoreCase("I")) {
                configInteiro(txt, campo);
            }
            if (campo.codTipoCampo.equalsIgnoreCase("M")) {
                configMemorando(txt);
            }
            if (campo.codTipoCampo.equalsIgnoreCase("S")) {
                configString(txt, campo);
            }

            txt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    campo.conteudoDigitado = txt.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The restore runs after the type's mask watchers are attached, so stored text is fed
            // through them just like typed text.
            if (campo != null) {
                if (campo.conteudoDigitado != null && !campo.conteudoDigitado.isEmpty()) {
                    txt.setText(campo.conteudoDigitado);
                }
            }

            textInput.addView(txt);
        }



        return textInput;
    }

    /**
     * The clear button is added before the increment button; their right margins, not the order of
     * adding, set where each one sits.
     */
    private void configBotoesNumerador(TextInputLayout numeradorInput, EditText txt, RequestProximoNumerador request) {
        numeradorInput.addView(createBtnLimpar(txt));
        numeradorInput.addView(createBtnIncrementar(txt, request));
    }

    /**
     * Builds a 90x90 pixel button at the field's right edge. topMargin -90 lifts it by its own
     * height, so it overlaps the row above it in the vertical layout instead of sitting below it.
     */
    private ImageButton createBtnIncrementar(EditText txtNumerador, RequestProximoNumerador request) {
        ImageButton btnIncrementar = new ImageButton(getActivity());
        btnIncrementar.setBackgroundResource(R.color.colorPrimary);
        btnIncrementar.setImageResource(R.drawable.ic_playlist_add_check_white_24dp);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(90, 90);
        lparams.gravity = Gravity.RIGHT;
        lparams.rightMargin = 10;
        lparams.topMargin = -90;

        btnIncrementar.setLayoutParams(lparams);

        // The same action serves both the field and the button. It shows the dialog, runs
        // NumeradorServices, and writes the returned number into the field when the service
        // finishes, so the UI thread never waits for it.
        View.OnClickListener action = (x) -> {

            ((MainActivity) getActivity()).showDialog();

            // A new service object is made on each click and subclassed here only to see its
            // result. For example, result 7 makes the field show "7", which the field's watcher
            // then copies into conteudoDigitado.
            NumeradorServices services = new NumeradorServices(getActivity()) {
                @Override
                protected void onPostExecute(Integer result) {
                    // The service hides the dialogs; an error leaves the field as it was.
                    super.onPostExecute(result);
                    if (result != null && result >= 0)
                        txtNumerador.setText(result.toString());
                }
            };
            services.execute(request);
        };

        txtNumerador.setOnClickListener(action);
        btnIncrementar.setOnClickListener(action);

        return btnIncrementar;
    }

    /**
     * Builds a 90x90 pixel button that empties the field. rightMargin 120 puts it left of the
     * increment button, which covers 10 to 100 pixels from the right, leaving a 20 pixel gap.
     * topMargin -125 lifts it over the field.
     */
    private ImageButton createBtnLimpar(EditText txt) {

        ImageButton btnLimpar = new ImageButton(getActivity());
        btnLimpar.setBackgroundResource(R.color.colorPrimary);
        btnLimpar.setImageResource(R.drawable.ic_delete_forever_white_24dp);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(90, 90);
        lparams.gravity = Gravity.RIGHT;
        lparams.rightMargin = 120;
        lparams.topMargin = -125;

        btnLimpar.setLayoutParams(lparams);

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also goes through the field's watcher, so conteudoDigitado becomes ""
                // too.
                txt.setText("");
            }
        });

        return btnLimpar;
    }


    /**
     * mascara must be non-null here, and an empty one gives free text with sentence
     * capitalization. Otherwise the keyboard is numeric and a mask watcher is added. That mask is
     * the field's own mask with every '9' turned into '#', so "999-99" becomes "###-##". When
     * tipoIdentificador is "cpf_cnpj", Mask.CPF_MASK is used instead and mascara is ignored.
     */
    private void configString(EditText txt, ResponseConsultarCampos campo)  {

        if (campo.mascara.isEmpty()) {
            txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else {
            if (!"cpf_cnpj".equals(campo.tipoIdentificador)) {
                String mask = campo.mascara.replace('9', '#');
                txt.addTextChangedListener(Mask.maskString(mask, txt));
                txt.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                txt.addTextChangedListener(Mask.maskString(Mask.CPF_MASK, txt));
                txt.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

    }

    /**
     * Passes the literal "memo" as the mask to Mask.maskString and keeps a text keyboard with
     * sentence capitalization.
     */
    private void configMemorando(EditText txt) {
        txt.addTextChangedListener(Mask.maskString("memo", txt));
        txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * Unlike configString, this accepts a null mascara. A null or empty mascara falls back to a
     * mask built by Mask.makeMaskSize from qtdCaracteres. Either way the keyboard is numeric.
     */
    private void configInteiro(EditText txt, ResponseConsultarCampos campo) {
        if (campo.mascara != null && !campo.mascara.isEmpty()) {
            String mask = campo.mascara.replace('9', '#');
            txt.addTextChangedListener(Mask.maskString(mask, txt));
            txt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            txt.addTextChangedListener(Mask.maskString(Mask.makeMaskSize(campo.qtdCaracteres), txt));
            txt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Formats through Mask.NumberMask and shows the numeric keyboard; the field's mascara is not
     * read.
     */
    private void configValor(EditText txt) {
        txt.addTextChangedListener(Mask.NumberMask(txt));
        txt.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Disabled so the user cannot type into it; the number comes from the increment button, the
     * clear button or the restored value.
     */
    private void configNumerador(EditText txt) {
        txt.setEnabled(false);
    }

    /**
     * The date format comes from Mask.DATA_MASK rather than from the field's mascara, and the
     * keyboard is numeric.
     */
    private void configDateInput(EditText txt) {
        txt.addTextChangedListener(Mask.maskString(Mask.DATA_MASK, txt));
        txt.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    /**
     * Creates a bare EditText and leaves the type-specific setup to the callers. On each focus
     * change the hint is reset to the label alone, without the " *" that the enclosing layout
     * shows for required fields.
     */
    private EditText makeEditTextInput(ResponseConsultarCampos campo) {

        final EditText txtIndexador = new EditText(getActivity());

        txtIndexador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                txtIndexador.setHint(campo.dscLabelCampo);

                if(campo.tipoIdentificador == "cpf_cnpj") {
                    txtIndexador.addTextChangedListener(Mask.maskString(Mask.CPF_MASK, txtIndexador));
                    txtIndexador.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });

        return txtIndexador;
    }



    /**
     * The first entry is the emptySpinner string, so the list has itensTipoLista.size() + 1
     * entries and item i sits at position i + 1. With two items the choices are [empty, item0,
     * item1]. Unlike the EditText fields, the spinner is not refilled from conteudoDigitado.
     */
    private MaterialBetterSpinner makeSpinner(ResponseConsultarCampos campo) {
        final MaterialBetterSpinner lista_spinner = new MaterialBetterSpinner(getActivity());

        ArrayList<String> lista = new ArrayList<String>();
        lista.add(getActivity().getString(R.string.emptySpinner));
        for (int i = 0; i < campo.itensTipoLista.size(); i++) {
            lista.add(campo.itensTipoLista.get(i).dscItem);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lista);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lista_spinner.setAdapter(spinnerArrayAdapter);

        lista_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the shown text, so picking the empty entry stores that placeholder string
                // rather than null.
                campo.conteudoDigitado = lista_spinner.getText().toString();
            }
        });

        return lista_spinner;
    }
}
